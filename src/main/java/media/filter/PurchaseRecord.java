package media.filter;

/**
 * One purchase as the purchase check reports it: its SKU, whether it was verified and whether
 * it has expired. MediaFilter's rules decide from these whether it grants premium.
 */
public class PurchaseRecord {
    public String sku;
    public boolean isValid;
    public boolean isExpired;
}
