package cn.calsato.bean;

import java.util.List;
import java.util.Map;

/**
 * Desk (table) numbers setting: desk_nos maps each area name to its desks, in the server's order,
 * e.g. {"desk_nos":{"Hall":[{"name":"A1"},{"name":"A2"}]}}.
 */
public class Desk_noBean {

    private Map<String, List<ABean>> desk_nos;

    public Map<String, List<ABean>> getDesk_nos() {
        return desk_nos;
    }

    public void setDesk_nos(Map<String, List<ABean>> desk_nos) {
        this.desk_nos = desk_nos;
    }

    public static class ABean {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
