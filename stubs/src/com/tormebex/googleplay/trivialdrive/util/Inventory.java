// Stand-in for the Play in-app billing helper (IabHelper family, Inventory); not the real library.
package com.tormebex.googleplay.trivialdrive.util;

import java.util.ArrayList;
import java.util.List;

/** The items the user owns (bought and not yet consumed) at the time of a query. */
public class Inventory {
    private final List<Purchase> purchases;

    Inventory(List<Purchase> purchases) {
        this.purchases = new ArrayList<>(purchases);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(purchases);
    }
}
