package cn.calsato.net.model;

import java.io.Serializable;

/**
 * Response of SettingsService.getOutletSetting; code 7002 means the setting is not stored yet.
 */
public class GetOutletSettingModel extends BaseModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * One outlet setting row: name (e.g. "PRINTER_RCP", "DESK_NO") and its value as JSON text.
     */
    public static class DataBean implements Serializable {

        private String name;
        private String setting;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSetting() {
            return setting;
        }

        public void setSetting(String setting) {
            this.setting = setting;
        }
    }
}
