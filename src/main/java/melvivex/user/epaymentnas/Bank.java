/*
 * Holds bank fields as strings. toString returns bank_name, so list adapters show the name.
 */
package melvivex.user.epaymentnas;

public class Bank {
    public String bank_name;
    public String bank_code;
    public String bundle_list;
    public String display_price;

    @Override
    public String toString() {
        return bank_name;
    }
}
