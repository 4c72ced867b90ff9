package melvivex.user.epaymentnas;

/**
 * Spinner entry: the adapter shows PriceName through toString, and Amount travels alongside it.
 */
public class Prices {

    public String PriceName;
    public String Amount;


    //to display object as a string in spinner
    @Override
    public String toString() {
        return PriceName;
    }
}
