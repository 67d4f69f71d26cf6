/*
 * Holds one field definition of a form as eleven values and copies them to and from a
 * PropertyList, under keys that match the field names. The load hook reads each key into its
 * field. The save hook writes the same keys back, so the two hooks must list the same keys for a
 * saved object to load back unchanged. FormExport and the subordinate-form exporters build one of
 * these for each entry of their definitions arrays and hand that entry to it. The rest is plain
 * get and set access.
 */
package com.rentedex.v3x.services.form.bean;

import com.rentedex.oainterface.common.DataPojo_Base;
import com.rentedex.oainterface.common.OAInterfaceException;
import com.rentedex.oainterface.common.PropertyList;

public class DefinitionExport extends DataPojo_Base {

    private String name;
    private String displayName;
    private int type;
    private int len;
    private int digits;
    private int isNullable;
    private int optionId;
    private String mathRuleScript;
    private String defaultValue;
    private String extendName;
    /**
     * Starts at -1, so an object built in code keeps -1 until a setter changes it. A load replaces
     * it with whatever getLong returns for the enumId key.
     */
    private Long enumId = -1l;
    
    public DefinitionExport() {
        super();
        // fTypeName and fVersion are inherited fields, and every exporter in this package fills
        // them in its constructor.
        fTypeName = "DefinitionExport";
        fVersion = 1;
    }
    
    /**
     * Reads all eleven keys in declaration order and overwrites each field, including the enumId
     * default of -1.
     */
    protected void loadFromPropertyList_currentVersion(final PropertyList aPropertyList) throws OAInterfaceException {
        name = aPropertyList.getString("name");
        displayName = aPropertyList.getString("displayName");
        type = aPropertyList.getInt("type");
        len = aPropertyList.getInt("len");
        digits = aPropertyList.getInt("digits");
        isNullable = aPropertyList.getInt("isNullable");
        optionId = aPropertyList.getInt("optionId");
        mathRuleScript = aPropertyList.getString("mathRuleScript");
        defaultValue = aPropertyList.getString("defaultValue");
        extendName = aPropertyList.getString("extendName");
        enumId = aPropertyList.getLong("enumId");
    }
    
    /**
     * Writes exactly the keys the load hook reads. A key added to only one hook will not survive a
     * save followed by a load.
     */
    protected void saveToPropertyList_currentVersion(final PropertyList aPropertyList) throws OAInterfaceException {
        aPropertyList.setString("name", name);
        aPropertyList.setString("displayName", displayName);
        aPropertyList.setInt("type", type);
        aPropertyList.setInt("len", len);
        aPropertyList.setInt("digits", digits);
        aPropertyList.setInt("isNullable", isNullable);
        aPropertyList.setInt("optionId", optionId);
        aPropertyList.setString("mathRuleScript", mathRuleScript);
        aPropertyList.setString("defaultValue", defaultValue);
        aPropertyList.setString("extendName", extendName);
        aPropertyList.setLong("enumId", enumId);
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Kept as an int rather than a boolean and stored as it is; nothing here gives its values a
     * meaning.
     */
    public int getIsNullable() {
        return isNullable;
    }

    public void setIsNullable(int isNullable) {
        this.isNullable = isNullable;
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public String getMathRuleScript() {
        return mathRuleScript;
    }

    public void setMathRuleScript(String mathRuleScript) {
        this.mathRuleScript = mathRuleScript;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOptionId() {
        return optionId;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

	public Long getEnumId() {
		return enumId;
	}

	public void setEnumId(Long enumId) {
		this.enumId = enumId;
	}

	public String getExtendName() {
		return extendName;
	}

	public void setExtendName(String extendName) {
		this.extendName = extendName;
	}

	public int getDigits() {
		return digits;
	}
	
	public void setDigits(int digits) {
		this.digits = digits;
	}
}
