/*
 * Binds each office application to an int key, a policy identifier, a subject label and the XML
 * definition of its approval workflow. Each constant passes its four values to the constructor
 * once, and plain getters read them back; no shown code changes a field after construction.
 * Numeric lookup goes through valueOf(int), which scans the constants and compares key(), so the
 * key decides the match and declaration order does not. In every non-empty XML, each
 * rentedexPolicy element carries the same id as the constant's policy field, which ties the
 * definition to its constant.
 */
package com.rentedex.apps.office.constants;

/**
 * Keys 0 to 3 follow declaration order, so key equals ordinal() for every constant here.
 * valueOf(int) still compares the key field, so reordering the constants leaves lookups unchanged
 * as long as the keys stay unique.
 */
public enum OfficeAppEnum {

    /**
     * Branching workflow. Start links without a condition to a split node (type 2, start="true").
     * From the split, two conditioned links (conditionType 1) test the same form field. The one
     * comparing it to '260201' leads to a single approver using partyId UseDeptDepManager. The one
     * comparing to '260202' leads to a UseDeptDepManager approver followed by a
     * NodeUserSuperDeptDepManager approver. Both branches reach the join node (type 2,
     * start="false"), which links to end. Approvers are type 6, start is type 8, end is type 4,
     * and links without a condition use conditionType 3.
     */
    auto(0, "autoaudit", "车辆使用申请", "<processes><process isShowShortName=\"false\" uns=\"undefined\" index=\"0\" sortIndex=\"0\" flowType=\"workflow\" pt=\"\" cf=\"\" cn=\"\" y=\"0\" x=\"0\" type=\"Node\" desc=\"\" name=\"\" id=\"\"><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"车辆审批\" id=\"autoaudit\" /><node task_num_value=\"1\" personStatus=\"normal\" task_num=\"false\" finishNum2=\"1000\" finishNum=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"130\" x=\"210\" type=\"6\" desc=\"\" name=\"用车部门部门主管\" id=\"139289373643410\"><actor accountShortName=\"\" accountId=\"7046395798917630391\" condition=\"1\" partyIdName=\"用车部门部门主管\" partyTypeName=\"\" partyId=\"UseDeptDepManager\" partyType=\"office\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"roleadmin\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"车辆审批\" id=\"autoaudit\" /></node><node parallelismNodeId=\"\" start=\"false\" pt=\"\" cf=\"\" cn=\"\" y=\"90\" x=\"430\" type=\"2\" desc=\"\" name=\"join\" id=\"13928937364345\"><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"车辆审批\" id=\"autoaudit\" /></node><node parallelismNodeId=\"\" start=\"true\" pt=\"\" cf=\"\" cn=\"\" y=\"90\" x=\"130\" type=\"2\" desc=\"\" name=\"split\" id=\"13928937364344\"><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"车辆审批\" id=\"autoaudit\" /></node><node sortIndex=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"90\" x=\"50\" type=\"8\" desc=\"\" name=\"发起者\" id=\"start\"><actor accountShortName=\"\" accountId=\"\" condition=\"1\" partyIdName=\"\" partyTypeName=\"\" partyId=\"\" partyType=\"\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"undefined\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"车辆审批\" id=\"autoaudit\" /></node><node sortIndex=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"90\" x=\"510\" type=\"4\" desc=\"\" name=\"end\" id=\"end\"><actor accountShortName=\"\" accountId=\"\" condition=\"1\" partyIdName=\"\" partyTypeName=\"\" partyId=\"\" partyType=\"\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"undefined\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"车辆审批\" id=\"autoaudit\" /></node><node task_num_value=\"1\" personStatus=\"normal\" task_num=\"false\" finishNum2=\"1000\" finishNum=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"50\" x=\"210\" type=\"6\" desc=\"\" name=\"用车部门部门主管\" id=\"13928937289591\"><actor accountShortName=\"\" accountId=\"7046395798917630391\" condition=\"1\" partyIdName=\"用车部门部门主管\" partyTypeName=\"\" partyId=\"UseDeptDepManager\" partyType=\"office\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"roleadmin\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"车辆审批\" id=\"autoaudit\" /></node><node task_num_value=\"1\" personStatus=\"normal\" task_num=\"false\" finishNum2=\"1000\" finishNum=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"130\" x=\"320\" type=\"6\" desc=\"\" name=\"上节点上级部门部门主管\" id=\"139289374350013\"><actor accountShortName=\"\" accountId=\"7046395798917630391\" condition=\"1\" partyIdName=\"上节点上级部门部门主管\" partyTypeName=\"\" partyId=\"NodeUserSuperDeptDepManager\" partyType=\"Node\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"roleadmin\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"车辆审批\" id=\"autoaudit\" /></node><link conditionBase=\"\" isForce=\"\" conditionTitle=\"\" formCondition=\"\" conditionId=\"\" conditionType=\"3\" sortIndex=\"0\" to=\"13928937364345\" from=\"139289374350013\" type=\"11\" desc=\"\" name=\"\" id=\"139289373643512\" /><link conditionBase=\"\" isForce=\"\" conditionTitle=\"\" formCondition=\"\" conditionId=\"\" conditionType=\"3\" sortIndex=\"0\" to=\"139289374350013\" from=\"139289373643410\" type=\"11\" desc=\"\" name=\"\" id=\"139289374350014\" /><link conditionBase=\"currentNode\" isForce=\"null\" conditionTitle=\"用车性质 == 市外\" formCondition=\"compareField(&apos;==&apos;,用车性质, &apos;260202&apos;)\" conditionId=\"13928937783000\" conditionType=\"1\" sortIndex=\"0\" to=\"139289373643410\" from=\"13928937364344\" type=\"11\" desc=\"\" name=\"\" id=\"139289373643411\" /><link conditionBase=\"\" isForce=\"\" conditionTitle=\"\" formCondition=\"\" conditionId=\"\" conditionType=\"3\" sortIndex=\"0\" to=\"13928937364345\" from=\"13928937289591\" type=\"11\" desc=\"\" name=\"\" id=\"13928937364349\" /><link conditionBase=\"currentNode\" isForce=\"null\" conditionTitle=\"用车性质 == 市内\" formCondition=\"compareField(&apos;==&apos;,用车性质, &apos;260201&apos;)\" conditionId=\"13928937657900\" conditionType=\"1\" sortIndex=\"0\" to=\"13928937289591\" from=\"13928937364344\" type=\"11\" desc=\"\" name=\"\" id=\"13928937364348\" /><link conditionBase=\"\" isForce=\"\" conditionTitle=\"\" formCondition=\"\" conditionId=\"\" conditionType=\"3\" sortIndex=\"0\" to=\"end\" from=\"13928937364345\" type=\"11\" desc=\"\" name=\"\" id=\"13928937091180\" /><link conditionBase=\"\" isForce=\"\" conditionTitle=\"\" formCondition=\"\" conditionId=\"\" conditionType=\"3\" sortIndex=\"0\" to=\"13928937364344\" from=\"start\" type=\"11\" desc=\"\" name=\"\" id=\"13928937289592\" /></process></processes>"),
    /**
     * Linear workflow of three nodes and two unconditioned links: start, one approver resolved
     * through partyId SenderDepManager, then end. Node types use the same numbers as the auto
     * definition.
     */
    stock(1, "stockaudit", "办公用品领用申请", "<processes><process isShowShortName=\"false\" uns=\"undefined\" index=\"0\" sortIndex=\"0\" flowType=\"workflow\" pt=\"\" cf=\"\" cn=\"\" y=\"0\" x=\"0\" type=\"Node\" desc=\"\" name=\"\" id=\"\"><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"用品审批\" id=\"stockaudit\" /><node sortIndex=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"50\" x=\"50\" type=\"8\" desc=\"\" name=\"发起者\" id=\"start\"><actor accountShortName=\"\" accountId=\"\" condition=\"1\" partyIdName=\"\" partyTypeName=\"\" partyId=\"\" partyType=\"\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"undefined\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"用品审批\" id=\"stockaudit\" /></node><node sortIndex=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"50\" x=\"250\" type=\"4\" desc=\"\" name=\"end\" id=\"end\"><actor accountShortName=\"\" accountId=\"\" condition=\"1\" partyIdName=\"\" partyTypeName=\"\" partyId=\"\" partyType=\"\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"undefined\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"用品审批\" id=\"stockaudit\" /></node><node task_num_value=\"1\" personStatus=\"normal\" task_num=\"false\" finishNum2=\"1000\" finishNum=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"50\" x=\"160\" type=\"6\" desc=\"\" name=\"发起者部门主管\" id=\"13940859317361\"><actor accountShortName=\"\" accountId=\"-8693649854045337385\" condition=\"1\" partyIdName=\"发起者部门主管\" partyTypeName=\"\" partyId=\"SenderDepManager\" partyType=\"Node\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"roleadmin\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"用品审批\" id=\"stockaudit\" /></node><link conditionBase=\"\" isForce=\"\" conditionTitle=\"\" formCondition=\"\" conditionId=\"\" conditionType=\"3\" sortIndex=\"0\" to=\"end\" from=\"13940859317361\" type=\"11\" desc=\"\" name=\"\" id=\"13940859216550\" /><link conditionBase=\"\" isForce=\"\" conditionTitle=\"\" formCondition=\"\" conditionId=\"\" conditionType=\"3\" sortIndex=\"0\" to=\"13940859317361\" from=\"start\" type=\"11\" desc=\"\" name=\"\" id=\"13940859317362\" /></process></processes>"),
    /**
     * Same shape as stock (start, one SenderDepManager approver, end), but every rentedexPolicy
     * element here also carries na, pup and rup set to -1, attributes the auto and stock
     * definitions do not have.
     */
    asset(2, "assetaudit", "办公设备使用申请", "<processes><process isShowShortName=\"false\" uns=\"undefined\" index=\"0\" sortIndex=\"0\" flowType=\"workflow\" pt=\"\" cf=\"\" cn=\"\" y=\"0\" x=\"0\" type=\"Node\" desc=\"\" name=\"\" id=\"\"><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" na=\"-1\" pup=\"-1\" rup=\"-1\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"设备审批\" id=\"assetaudit\" /><node sortIndex=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"50\" x=\"50\" type=\"8\" desc=\"\" name=\"发起者\" id=\"start\"><actor accountShortName=\"\" accountId=\"\" condition=\"1\" partyIdName=\"\" partyTypeName=\"\" partyId=\"\" partyType=\"\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"undefined\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" na=\"-1\" pup=\"-1\" rup=\"-1\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"设备审批\" id=\"assetaudit\" /></node><node sortIndex=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"50\" x=\"250\" type=\"4\" desc=\"\" name=\"end\" id=\"end\"><actor accountShortName=\"\" accountId=\"\" condition=\"1\" partyIdName=\"\" partyTypeName=\"\" partyId=\"\" partyType=\"\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"undefined\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" na=\"-1\" pup=\"-1\" rup=\"-1\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"设备审批\" id=\"assetaudit\" /></node><node task_num_value=\"1\" personStatus=\"normal\" task_num=\"false\" finishNum2=\"1000\" finishNum=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"50\" x=\"160\" type=\"6\" desc=\"\" name=\"发起者部门主管\" id=\"13965265285341\"><actor accountShortName=\"\" accountId=\"2466351028118375413\" condition=\"1\" partyIdName=\"发起者部门主管\" partyTypeName=\"\" partyId=\"SenderDepManager\" partyType=\"Node\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"roleadmin\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" na=\"-1\" pup=\"-1\" rup=\"-1\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"设备审批\" id=\"assetaudit\" /></node><link conditionBase=\"\" isForce=\"\" conditionTitle=\"\" formCondition=\"\" conditionId=\"\" conditionType=\"3\" sortIndex=\"0\" to=\"end\" from=\"13965265285341\" type=\"11\" desc=\"\" name=\"\" id=\"13965265187800\" /><link conditionBase=\"\" isForce=\"\" conditionTitle=\"\" formCondition=\"\" conditionId=\"\" conditionType=\"3\" sortIndex=\"0\" to=\"13965265285341\" from=\"start\" type=\"11\" desc=\"\" name=\"\" id=\"13965265285342\" /></process></processes>"),
    /**
     * Holds key 3 with empty strings for policy, subject and XML, so valueOf(3) returns this
     * constant and each of its String getters returns an empty string.
     */
    book(3, "", "", "");

    /**
     * Numeric identifier matched by valueOf(int). The values 0 to 3 are unique across the
     * constants, so the first hit in the scan is the only one.
     */
    private int key;
    /**
     * Equals the id attribute of every rentedexPolicy element in this constant's XML, for example
     * autoaudit for auto.
     */
    private String policy;
    /**
     * Display label for the application, stored exactly as declared, empty for book.
     */
    private String processSubject;
    /**
     * Kept as a Java string literal, so attribute quotes are escaped with backslashes. The
     * apostrophes inside formCondition are written as &apos;, which an XML parser turns back into
     * single quotes.
     */
    private String processXML;

    /**
     * An enum constructor runs once per constant during class initialisation, so each field is set
     * exactly once from that constant's declaration arguments.
     */
    OfficeAppEnum(int key, String policy, String processSubject, String processXML) {
        this.key = key;
        this.policy = policy;
        this.processSubject = processSubject;
        this.processXML = processXML;
    }

    /**
     * Reads the same field as key(), so both accessors always return the same number.
     */
    public int getKey() {
        return key;
    }

    /**
     * Short form of getKey(), and the one valueOf(int) compares against.
     */
    public int key(){
        return key;
    }

    /**
     * Returns the identifier shared with the rentedexPolicy ids inside the XML, or an empty string
     * for book.
     */
    public String getPolicy() {
        return policy;
    }

    public String getProcessSubject() {
        return processSubject;
    }

    /**
     * Returns the whole definition as one string with the &apos; entities still in place; getting
     * an element tree out of it requires parsing it as XML.
     */
    public String getProcessXML() {
        return processXML;
    }

    /**
     * Overloads the compiler-generated valueOf(String), which matches by constant name, with a
     * match by key. It walks values() in declaration order and returns the first constant whose
     * key equals the argument. For example, valueOf(2) checks auto and stock, then returns asset.
     * valueOf(7) finds nothing and returns null, so callers must check for null instead of
     * expecting the IllegalArgumentException that valueOf(String) throws.
     */
    public static OfficeAppEnum valueOf(int key){
        // values() returns a fresh copy of the constants array on each call, so nothing done to
        // this array can alter the enum.
        OfficeAppEnum[] enums = OfficeAppEnum.values();
        if(enums != null){
            for(OfficeAppEnum app : enums){
                // Compares primitive ints with ==, so no boxing or null check is involved. If two
                // constants ever shared a key, the one declared first would win.
                if(app.key() == key){
                    return app;
                }
            }
        }else{
            return null;
        }
        // Reached when the loop finds no constant carrying the requested key, e.g. a negative
        // number or anything above 3.
        return null;
    }
}
