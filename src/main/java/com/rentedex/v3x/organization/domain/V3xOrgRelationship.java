/*
 * Records one typed link between a subject (sourceId) and an objective id, with a backup id, two
 * numeric extension slots, a string extension and an owning account id. The getObjectiveNId
 * methods are read-only aliases that expose the same fields under numbered column names, so they
 * add no state. hashCode combines the seven link fields in a fixed order but leaves out
 * orgAccountId and inherited fields, so two links that differ only in account hash alike. The
 * lifecycle callbacks do nothing and every instance reports itself valid.
 */
package com.rentedex.v3x.organization.domain;

import com.rentedex.v3x.common.exceptions.BusinessException;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 
 *成员关系类
 */
@SuppressWarnings("serial")
public class V3xOrgRelationship extends V3xOrgEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long objectiveId; // 客体
    private Long sourceId; // 主体
    private Long backupId;
    private Long extend1;
    private Long extend2;
    private String type; // 关系类型
    private String extend3;

    /**
     * Kept out of hashCode, so changing the account does not change the hash.
     */
    private Long orgAccountId;

    public Long getOrgAccountId() {
        return orgAccountId;
    }
    
    public void setOrgAccountId(Long orgAccountId) {
        this.orgAccountId = orgAccountId;
    }

    public String getExtend3() {
        return extend3;
    }

    public void setExtend3(String extend3) {
        this.extend3 = extend3;
    }

    public Long getObjectiveId() {
        return objectiveId;
    }

    public void setObjectiveId(Long objectiveId) {
        this.objectiveId = objectiveId;
    }

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String toString() {
        // With no fields appended this prints only the class name and identity hash, so log lines
        // cannot tell two relationships apart.
        return new ToStringBuilder(this).toString();
    }

    public void deleteMyself(CallbackDeleteElement callbackDeleteElement) throws BusinessException {
    }

    @Override
    public String getEntityType() {
        // Fixed tag used to tell relationship entities apart from roles and other entity kinds.
        return "Relation";
    }

    public Long getBackupId() {
        return backupId;
    }

    public void setBackupId(Long backupId) {
        this.backupId = backupId;
    }

    public void updateMyself(CallbackUpdateElement callbackUpdateElement) throws BusinessException {
    }

    public void addInitialData(CallbackAddInitialData callbackAddInitialData) throws BusinessException {
    }

    public Long getExtend1() {
        return extend1;
    }

    public void setExtend1(Long extend1) {
        this.extend1 = extend1;
    }

    @Override
    public boolean isValid() {
        // Always true, so nothing in this class filters a relationship out as invalid.
        return true;
    }

    public Long getExtend2() {
        return extend2;
    }

    /** The ctp names of the relationship's columns: objective0 is the objective (the department of a post). */
    public Long getObjective0Id() {
        return objectiveId;
    }

    /** objective1 is the backup id (the post of a member's post). */
    public Long getObjective1Id() {
        return backupId;
    }

    /** objective2 is extend1 (the level of a member's post). */
    public Long getObjective2Id() {
        return extend1;
    }

    /** objective5 is extend3 (the kind: main, second or concurrent post; an access type). */
    public String getObjective5Id() {
        return extend3;
    }

    /**
     * extend2 has no numbered alias, so it is reachable only through getExtend2 and setExtend2.
     */
    public void setExtend2(Long extend2) {
        this.extend2 = extend2;
    }

    public int hashCode() {
        // Starts at 17 and, for each value in order, multiplies by 37 and adds that value's hash,
        // with null adding 0; so with every field null the result is 17 times 37 to the seventh
        // power, and swapping sourceId with objectiveId changes the hash.
        return new HashCodeBuilder(17, 37).
                append(this.objectiveId).
                append(this.sourceId).
                append(this.backupId).
                append(this.extend1).
                append(this.extend2).
                append(this.type).
                append(this.extend3).
                toHashCode();
    }
    
}
