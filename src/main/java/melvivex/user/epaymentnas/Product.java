package melvivex.user.epaymentnas;

/**
 * Spinner item: toString shows ProductName, while ProductCode carries the value that gets sent.
 */
public class Product {

        public String ProductName;
        public String ProductPrice;

        //to display object as a string in spinner
        @Override
        public String toString() {

            return ProductName;
        }


    public String ProductCode;



}
