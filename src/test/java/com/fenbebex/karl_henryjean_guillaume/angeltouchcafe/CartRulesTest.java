/*
 * Checks the price rules without Android: a product's price adds its chosen extras, its option
 * text and required check follow the user's choices, and the cart adds 10% tax and then the
 * delivery fee. A customer with a first name alone is not logged in, but one with both names is.
 */
package com.fenbebex.karl_henryjean_guillaume.angeltouchcafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CartRulesTest {

    /**
     * Builds a Choice with the given id, name and extra price.
     */
    static Choice choice(String id, String name, String price) {
        Choice choice = new Choice();
        choice.id = id;
        choice.name = name;
        choice.price = price;
        return choice;
    }

    /** 12.00 with a size (Large, +2.00) and a required side (Pikliz, +5.50). */
    static Product griot() {
        Product griot = new Product();
        griot.id = "p1";
        griot.name = "Griot";
        griot.price = "12.00";
        ProductOption size = new ProductOption();
        size.id = "o1";
        size.userChoices.add(choice("c1", "Large", "2.00"));
        ProductOption side = new ProductOption();
        side.id = "o2";
        side.required = true;
        side.userChoices.add(choice("c3", "Pikliz", "5.50"));
        griot.optionsWithChoices.add(size);
        griot.optionsWithChoices.add(side);
        return griot;
    }

    @Test
    public void productPriceAndOptionsFollowItsChoices() {
        Product griot = griot();
        // 12.00 + 2.00 + 5.50 = 19.5, returned without trailing zeros.
        assertEquals("19.5", griot.getPrice());
        assertEquals("Large, Pikliz", griot.getOptionChoiceText());
        assertFalse(griot.isNoOptions());
        assertTrue(griot.isRequiredCheckOk());

        ProductOption side = griot.optionsWithChoices.get(1);
        // A choice whose price is "" adds nothing, so the price stays 19.5 while the ids and names
        // join with commas.
        side.userChoices.add(choice("c4", "Banann", ""));
        assertEquals("c3,c4", side.getUserChoiceId());
        assertEquals("Pikliz,Banann", side.getUserChoiceText());
        assertEquals("19.5", griot.getPrice());

        side.userChoices.clear();
        // A required option with no choices fails the check.
        assertFalse(griot.isRequiredCheckOk());
        griot.optionsWithChoices.get(0).userChoices.clear();
        assertTrue(griot.isNoOptions());
        // With no choices left the price falls back to the base 12, shown as "12".
        assertEquals("12", griot.getPrice());
    }

    @Test
    public void cartTotalsAddTaxAndTheDeliveryFee() {
        Cart cart = new Cart();
        cart.products.add(griot());
        Product juice = new Product();
        juice.price = "3.5";
        cart.products.add(juice);
        // Subtotal 19.5 + 3.5 = 23.00; tax is 10% of it, 2.30; total 25.30.
        assertEquals("23.00", cart.getSubtotalString());
        assertEquals("2.30", cart.getTaxString());
        assertEquals("25.30", cart.getTotalString());
        cart.deliveryArea = new DeliveryArea("Delmas", 7.5);
        // The fee is added after tax: 25.30 + 7.5 = 32.8.
        assertEquals(32.8, cart.getTotal(), 1e-9);
    }

    @Test
    public void customerIsLoggedInWithBothNames() {
        Customer customer = new Customer();
        customer.fname = "Marie";
        // A first name alone is not enough; the last name completes it.
        assertFalse(customer.isLoggin());
        customer.lname = "Pierre";
        assertTrue(customer.isLoggin());
    }
}
