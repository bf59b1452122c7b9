#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar and builds R and the
# resource apk with Debian's aapt, for javac and for Robolectric
# (src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
res=() packages=()
for scope in main test; do
  for aar in $t/aar/$scope/*.aar; do
    [ $scope = test ] && [ -f $t/aar/main/${aar##*/} ] && continue
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $t/$([ $scope = main ] && echo classes || echo test-classes)
    if [ $scope = main ] && [ -d "$dir/res" ]; then
      res+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J $t/generated-sources/r -F $t/resources.apk
