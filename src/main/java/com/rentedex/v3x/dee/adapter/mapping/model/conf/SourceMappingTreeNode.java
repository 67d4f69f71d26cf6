/*
 * Describes one field of a source model as a node in a tree: the field's name, type, length,
 * precision, description and path, the model it belongs to, and whether it repeats or may be null.
 * Nodes nest through a children list that is created empty with each node and only ever added to,
 * so getChildren never returns null.
 */
package com.rentedex.v3x.dee.adapter.mapping.model.conf;

import java.util.ArrayList;
import java.util.List;

public class SourceMappingTreeNode {
	
	private String id;

    private String sourceFieldName;
    
    private String sourceFieldType;
    
    /**
     * The length and precision ints read 0 until set.
     */
    private int sourceFieldLength;
    
    private int sourceFieldPrecision;
    
    private String sourceFieldDesc;
    
    private String sourceFieldPath;
    
    /**
     * Both booleans start false, so a new node is neither repeating nor nullable until the setters
     * change that.
     */
    private boolean isRepeated;
    
    private String sourceModelId;
    
    private String sourceModelName;
    
    private int sourceModelType;

    private boolean isCanNull;
    
    /**
     * Created once and never reassigned; getChildren hands out this same list, so a caller that
     * modifies the returned list changes this node's children directly.
     */
    private List<SourceMappingTreeNode> children

            = new ArrayList<SourceMappingTreeNode>();

	public boolean isRepeated() {
		return isRepeated;
	}

	public void setRepeated(boolean isRepeated) {
		this.isRepeated = isRepeated;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSourceFieldPath() {
		return sourceFieldPath;
	}

	public void setSourceFieldPath(String sourceFieldPath) {
		this.sourceFieldPath = sourceFieldPath;
	}

	public String getSourceFieldName() {
		return sourceFieldName;
	}

	public void setSourceFieldName(String sourceFieldName) {
		this.sourceFieldName = sourceFieldName;
	}

	public String getSourceFieldDesc() {
		return sourceFieldDesc;
	}

	public void setSourceFieldDesc(String sourceFieldDesc) {
		this.sourceFieldDesc = sourceFieldDesc;
	}

	public List<SourceMappingTreeNode> getChildren() {
		return children;
	}

	/**
	 * Appends every element of the given list after the existing children instead of replacing
	 * them; calling it twice with the same list duplicates entries, and passing null makes
	 * ArrayList.addAll throw NullPointerException.
	 */
	public void setChildren(List<SourceMappingTreeNode> children) {
		this.children.addAll(children);
	}
	
	/**
	 * Adds one node at the end of the list; nothing stops the same node from being added more than
	 * once.
	 */
	public void setChildren(SourceMappingTreeNode children) {
		this.children.add(children);
	}

	public String getSourceModelId() {
		return sourceModelId;
	}

	public void setSourceModelId(String sourceModelId) {
		this.sourceModelId = sourceModelId;
	}

	public String getSourceModelName() {
		return sourceModelName;
	}

	public void setSourceModelName(String sourceModelName) {
		this.sourceModelName = sourceModelName;
	}

	public int getSourceModelType() {
		return sourceModelType;
	}

	public void setSourceModelType(int sourceModelType) {
		this.sourceModelType = sourceModelType;
	}

	public String getSourceFieldType() {
		return sourceFieldType;
	}

	public void setSourceFieldType(String sourceFieldType) {
		this.sourceFieldType = sourceFieldType;
	}

	public int getSourceFieldLength() {
		return sourceFieldLength;
	}

	public void setSourceFieldLength(int sourceFieldLength) {
		this.sourceFieldLength = sourceFieldLength;
	}

	public int getSourceFieldPrecision() {
		return sourceFieldPrecision;
	}

	public void setSourceFieldPrecision(int sourceFieldPrecision) {
		this.sourceFieldPrecision = sourceFieldPrecision;
	}

	public boolean isCanNull() {
		return isCanNull;
	}

	public void setCanNull(boolean isCanNull) {
		this.isCanNull = isCanNull;
	}

}
