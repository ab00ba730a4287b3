package cn.calsato.net.model;

/**
 * Response of CustomerService.depositTimecardProducts.
 */
public class DepositTimecardProductsModel extends BaseModel {
}
