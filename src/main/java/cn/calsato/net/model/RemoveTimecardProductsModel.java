package cn.calsato.net.model;

/**
 * Response of CustomerService.removeTimecardProducts.
 */
public class RemoveTimecardProductsModel extends BaseModel {
}
