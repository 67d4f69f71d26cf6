/*
 * Plain mutable bean describing one input item on a meeting application form: its label, input
 * name, value and text, a script hook, a hidden-input name, and flags for read-only, cursor and
 * maximum length. It holds no logic, and every accessor reads or writes its field directly.
 */
package com.rentedex.v3x.meeting.domain;

/**
 * 会议申请,显示会议内容，有含有文字,反应指定时间的内容
 */
public class MeetingContent {
  /**
   * 每周，每月等名称
   */
  private String name;
  /**
   * 内容的文本字段
   */
  private String inputContent;
  /**
   * 内容的input
   */
  private  String inputName;
  /**
   * 内容的值
   */
  private String inputValue;
  /**
   * js脚本控制
   */
  private String jsFunction;

  /**
   * Name of an extra hidden input. Its accessors only store and return it.
   */
  private String addHiddenInputName;
  /**
   * 是否可选
   */
  private boolean isPersonSelect;
  /**
   * 光标
   */
  private boolean cursor;
  /**
   * 最大长度
   */
  private int length;

  /**
   * Defaults to false. The accessors isReadOnly and setReadOnly expose it as the bean property
   * readOnly.
   */
  private boolean isReadOnly;

  public String getAddHiddenInputName() {
		return addHiddenInputName;
	}

	public void setAddHiddenInputName(String addHiddenInputName) {
		this.addHiddenInputName = addHiddenInputName;
	}

	public boolean isReadOnly() {
	return isReadOnly;
}

public void setReadOnly(boolean isReadOnly) {
	this.isReadOnly = isReadOnly;
}

/**
 * Maximum length, stored as given. A value of 0 is the unset default.
 */
public int getLength() {
	return length;
}

public void setLength(int length) {
	this.length = length;
}

public String getInputValue() {
	return inputValue;
}

public void setInputValue(String inputValue) {
	this.inputValue = inputValue;
}

public boolean isCursor() {
	return cursor;
}

public void setCursor(boolean cursor) {
	this.cursor = cursor;
}

public String getInputContent() {
	return inputContent;
}

public void setInputContent(String inputContent) {
	this.inputContent = inputContent;
}
   /**
    * 显示内容的文字名称
    * @return
    */
public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

 public String getInputName(){
	 return this.inputName;
 }
 public void setInputName(String inputName){
	 this.inputName=inputName;
 }
 public String getJsFunction(){
	 return this.jsFunction;
 }

  public void setJsFunction(String jsFunction){
	  this.jsFunction=jsFunction;
  }
  public boolean isPersonSelect() {
    return isPersonSelect;
  }

  /**
   * The setter is named setPersonSelect, so bean tools see the property as personSelect, not
   * isPersonSelect.
   */
  public void setPersonSelect(boolean isPersonSelect) {
    this.isPersonSelect =isPersonSelect;
  }
}
