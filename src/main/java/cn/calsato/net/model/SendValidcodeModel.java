package cn.calsato.net.model;

/**
 * Response of UserService.sendValidcode; message is "success" when the code was sent.
 */
public class SendValidcodeModel extends BaseModel {
}
