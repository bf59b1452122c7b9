/*
 * Holds one menu item with the options the user answered for it. It derives the displayed price,
 * the option summary and the required-option check from those answers. Each of these reads only
 * optionsWithChoices and the choices the user picked in each option.
 */
package com.fenbebex.karl_henryjean_guillaume.angeltouchcafe;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class Product implements Serializable {
    public String description;
    public String price;
    public String imgUrl;
    public String name;
    public String id;
    public ArrayList<ProductOption> optionsWithChoices;
    public ArrayList<ProductOption> options;
    public Bitmap img;

    public Product() {
        this.description = "";
        this.price = "";
        this.imgUrl = "";
        this.name = "";
        this.id = "";
        this.optionsWithChoices = new ArrayList<>();
        this.options = new ArrayList<>();
    }

    /**
     * Adds every picked choice's price to the base price. Example: base "3.5" with choice prices
     * "1" and "" gives 3.5 + 1 = 4.5, returned as "4.5". Empty choice prices are skipped, but the
     * base price must parse or a NumberFormatException is thrown.
     */
    public String getPrice() {
        double extraPrice = 0;
        for (int i=0 ; i < this.optionsWithChoices.size() ; i++) {
            ArrayList<Choice> choices = this.optionsWithChoices.get(i).userChoices;
            for (int j=0 ; j < choices.size() ; j++) {
                if (!choices.get(j).price.equalsIgnoreCase("")) {
                    // Convert it to a double and add it to the price
                    extraPrice += Double.parseDouble(choices.get(j).price);
                }
            }
        }

        double finalPrice = Double.parseDouble(this.price) + extraPrice;
        // "#.##" keeps at most two decimals, dropping trailing zeros, and rounds half-even by
        // default.
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(finalPrice);
    }
    // This method looks through all the options and Adds the name of the option one after the other.
    public String getOptionChoiceText() {
        String userTextString = "";
        for (int i=0 ; i < this.optionsWithChoices.size() ; i++) {
            // Options with no picked names are skipped, so no empty entries or stray separators
            // appear. Options are joined with ", " while choices inside one option use ",", e.g.
            // "Large, Cheese,Bacon".
            if (!this.optionsWithChoices.get(i).getUserChoiceText().equalsIgnoreCase("")) {
                if (userTextString.equals("")) {
                    userTextString += this.optionsWithChoices.get(i).getUserChoiceText();
                } else {
                    userTextString += ", " + this.optionsWithChoices.get(i).getUserChoiceText();
                }
            }
        }
        return userTextString;
    }

    /**
     * True when the summary is empty, that is, when no option contributes a non-empty choice name.
     */
    public boolean isNoOptions() {
        String text = this.getOptionChoiceText();
        if (text.equalsIgnoreCase("")) {
            return true;
        } else {
            return false;
        }
    }

    // Looks at all options and makes sure all those with required = true have been answered.
    public boolean isRequiredCheckOk() {
        for (int i=0 ; i < this.optionsWithChoices.size() ; i++) {
            if (!this.optionsWithChoices.get(i).isRequiredCheckOk()) {
                // Fail the check!
                return false;
            }
        }
        return true;
    }
}
