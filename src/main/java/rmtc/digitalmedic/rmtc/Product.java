/*
 * Holds one product row: animal, product name, amount and unit.
 */
package rmtc.digitalmedic.rmtc;

public class Product {
    public String animal;
    public String product;
    public double size;
    public String measure;
}
