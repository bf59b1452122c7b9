/*
 * Describes one option of a product: its possible choices and the ones the user picked. It turns
 * the picked choices into comma-joined ids sent with an order, comma-joined names shown at
 * checkout, and a pass/fail check for required options.
 */
package com.fenbebex.karl_henryjean_guillaume.angeltouchcafe;

import java.io.Serializable;
import java.util.ArrayList;

public class ProductOption implements Serializable {
    public String type;
    public String price;
    public String name;
    public String id;
    public boolean required;
    // Choices definition
    public ArrayList<Choice> userChoices;
    public ArrayList<Choice> choices;

    public ProductOption() {
        this.type = "";
        this.price = "";
        this.name = "";
        this.id = "";
        this.required = false;
        this.userChoices = new ArrayList<>();
        this.choices = new ArrayList<>();
    }

    // This method looks through all the user's choices and joins their ids with commas.
    public String getUserChoiceId() {
        String userTextString = "";
        for(int i=0 ; i < userChoices.size() ; i++) {
            if (i == 0) {
                userTextString = userChoices.get(i).id;
            } else {
                userTextString += "," + userChoices.get(i).id;
            }
        }
        return userTextString;
    }
    // This method looks through all the user's choices and joins their names with commas.
    public String getUserChoiceText() {
        String userTextString = "";
        for(int i=0 ; i < userChoices.size() ; i++) {
            if (i == 0) {
                userTextString = userChoices.get(i).name;
            } else {
                userTextString += "," + userChoices.get(i).name;
            }
        }
        return userTextString;
    }

    public boolean isRequiredCheckOk() {
        // Only a required option with zero picks fails; a non-required option passes whatever it
        // holds.
        if (this.required && userChoices.size() == 0) {
            return false;
        } else {
            return true;
        }
    }
}
