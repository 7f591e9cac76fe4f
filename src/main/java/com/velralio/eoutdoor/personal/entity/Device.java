/*
 * Holds one camera entry of the equipment list, populated by Gson from the reply's items; fields
 * are matched to JSON keys by name, so a rename here needs the same change in the reply.
 */
package com.velralio.eoutdoor.personal.entity;

public class Device {
    /**
     * equipmentid is parsed as an int, while equipmentno is kept as text.
     */
    private int equipmentid;
    private String equipmentno;
    private String equipmentname;
    private String equipmentpic;

    public int getEquipmentid() {
        return equipmentid;
    }

    public void setEquipmentid(int equipmentid) {
        this.equipmentid = equipmentid;
    }

    public String getEquipmentno() {
        return equipmentno;
    }

    public void setEquipmentno(String equipmentno) {
        this.equipmentno = equipmentno;
    }

    public String getEquipmentname() {
        return equipmentname;
    }

    public void setEquipmentname(String equipmentname) {
        this.equipmentname = equipmentname;

    }

    public String getEquipmentpic() {
        return equipmentpic;
    }

    public void setEquipmentpic(String equipmentpic) {
        this.equipmentpic = equipmentpic;
    }

}
