package cn.calsato.net.model;

/**
 * Response of CustomerService.saveDepositOrCollect.
 */
public class SaveDepositOrCollectModel extends BaseModel {
}
