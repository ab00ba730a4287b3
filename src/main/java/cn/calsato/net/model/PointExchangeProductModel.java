package cn.calsato.net.model;

/**
 * Response of CustomerService.pointExchangeProduct.
 */
public class PointExchangeProductModel extends BaseModel {
}
