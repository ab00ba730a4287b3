/*
 * Builds image URLs by putting an id into one shared template, and keeps the image-size query
 * suffixes as separate constants.
 */
package cn.calsato.constants;

public class ImageUrlConstants {
    private static final String ImageUrlModel_formal = "http://pictures.example/{product_id}.jpg";  //for formal release
    public static final String ImageUrlModel = ImageUrlModel_formal;

    private static final String smallimagetail_formal = "?x-oss-process=style/sm-150x150";    //for formal release
    private static final String smallimagetail_informal = "?x-oss-process=style/sm-150x150";   //for test
    public static final String smallimagetail = smallimagetail_formal;
    public static final String bigimagetail = "?x-oss-process=style/md-480x480";

    /**
     * Replaces every {product_id} placeholder with productid, so id 123 gives the template path
     * ending in 123.jpg; no size suffix is added here, and a null productid makes String.replace
     * throw a NullPointerException.
     */
    public static String getProductImageUrl(String productid){
        return ImageUrlModel.replace("{product_id}",productid);
    }

    public static String getCustomerImageUrl(String customerid){
        // Reuses the product template with a composite id company_id-outlet_id-customerid, e.g.
        // company 5, outlet 2 and customer 9 give 5-2-9.jpg.
        return ImageUrlModel.replace("{product_id}", SettingsConstants.company_id+"-"+SettingsConstants.outlet_id+"-"+customerid);
    }
}
