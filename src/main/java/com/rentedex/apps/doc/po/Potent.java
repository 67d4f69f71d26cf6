/*
 * Holds a document permission as seven flags that map one-to-one onto a seven-character string of
 * '0' and '1'. The order is all, edit, readOnly, read, list, create, pShare. Strings enter through
 * the constructors and mergePotent, and toString writes them back out. The adapter methods
 * translate between the flags and integer codes 0 to 9, and the static helpers build a query
 * pattern from codes.
 */
package com.rentedex.apps.doc.po;

import java.util.HashSet;
import java.util.Set;

/**
 * @Description 权限值:目前为7位:0表示没有权限,1表示有权限<br>
 * 	第1位权限是:是否拥有所有权限<br>
 * 	第2-5位权限是:是否有可编辑、只读、可阅读、可列表权限<br>
 *  第6位是:是否拥有创建权限<br>
 *  第7位是: 个人共享权限<br>
 *  权限默认值是noPotent权限.没有任何权限.
 */
public class Potent {
	
	private boolean all;
	private boolean edit;
	private boolean readOnly;
	private boolean read;
	private boolean list;
	private boolean create;
	private boolean pShare;
	public static final String noPotent = "0000000";	
	public static final String allPotent = noPotent.replaceAll("0","1");
	
	public Potent(){
		setPotent(noPotent);
	}
	
	public Potent(String potent){
		setPotent(potent);
	}
	
	/**
	 * 合并权限 
	 * */
	public void mergePotent(Potent p){
		// Merging works as a bitwise OR: flags set in p are switched on here, and flags already on
		// here are never cleared.
		String potent = p.toString();
		char[] cPotents = potent.toCharArray();
		for(int i=0; i < cPotents.length; i++){
			String p1 = Character.toString(cPotents[i]);
			if("1".equals(p1))
				setPotentByIndex(i, true);
		}
	}
	
	private void setPotentByIndex(int index,boolean potent){
		switch (index) {
		case 0:
			all = potent;
			break;
		case 1:
			edit = potent;
			break;
		case 2:
			readOnly = potent;
			break;
		case 3:
			read = potent;
			break;
		case 4:
			list = potent;
			break;
		case 5:
			create = potent;
			break;
		case 6:
			pShare = potent;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only '1' characters switch flags on and nothing is switched off, so on a fresh object the
	 * flags match the string exactly. Characters past the seventh are ignored, and a shorter
	 * string leaves the rest false.
	 */
	private Potent setPotent(String potent){
		char[] cPotents = potent.toCharArray();		
		for(int i=0; i < cPotents.length; i++){
			String p = Character.toString(cPotents[i]);
			if("1".equals(p))
				setPotentByIndex(i, true);
			
		}
		return this;
	}
	
	public void setLenPotent2(String lenPotent){
		if(lenPotent != null){
			lenPotent = lenPotent.trim();
			// The first character sets readOnly and every later character sets read, so "10" makes
			// readOnly true and read false. Any character other than '1' clears its flag.
			for(int i=0; i<lenPotent.length();i++){
				String p = new StringBuilder(String.valueOf(lenPotent.charAt(i))).toString();
				boolean flag = stringToBool(p);
				if(i == 0){
					setReadOnly(flag);
				}else{
					setRead(flag);
				}
			}
		}
	}
	
	public String getLenPotent2(){
		// Returns positions 2 and 3, readOnly then read, so "0011000" gives "11".
		return toString().substring(2,4);
	}
	
	/**
	 * 以某个权限值转成本地权限值
	 * @param potent
	 */
	public void adapterIntAddPotent(int potent){
		// Code 0 turns on every flag except pShare. Codes 5 and 6 both grant read and readOnly,
		// code 9 clears all seven, and unknown codes change nothing.
		if(potent == 0){
			all = true;
			edit = true;
			readOnly = true;
			read = true;
			list = true;
			create = true;
		}else if(potent == 1){
			edit = true;
		}else if(potent == 2){
			readOnly = true;
		}else if(potent == 3){
			read = true;
		}else if(potent == 4){
			list = true;
		}else if(potent == 5 || potent == 6){
			setRead(true);
			setReadOnly(true);
		}else if(potent == 7){
			setCreate(true);
		}else if(potent == 8){
			pShare = true;
		}else if(potent == 9){
			all = false;
			edit = false;
			readOnly = false;
			read = false;
			list = false;
			create = false;
			pShare = false;			
		}
	}
	
	/**
	 * Uses the same mapping as the one-argument version, except that code 9 is not handled; the
	 * flag argument does not affect the result.
	 */
	public void adapterIntAddPotent(int potent,boolean flag){
		if(potent == 0){
			all = true;
			edit = true;
			readOnly = true;
			read = true;
			list = true;
			create = true;
		}else if(potent == 1){
			edit = true;
		}else if(potent == 2){
			readOnly = true;
		}else if(potent == 3){
			read = true;
		}else if(potent == 4){
			list = true;
		}else if(potent == 5 || potent == 6){
			setRead(true);
			setReadOnly(true);
		}else if(potent == 7){
			setCreate(true);
		}else if(potent == 8){
			pShare = true;
		}
	}
	
	/**
	 * 以某个权限值转成本地权限值
	 * @param potent
	 */
	public void adapterIntDelPotent(int potent){
		// Unlike adding, code 0 here clears only the all flag and leaves the others as they are.
		if(potent == 0){
			all = false;
		}else if(potent == 1){
			edit = false;
		}else if(potent == 2){
			readOnly = false;
		}else if(potent == 3){
			read = false;
		}else if(potent == 4){
			list = false;
		}else if(potent == 5 || potent == 6){
			setReadOnly(false);
			setRead(false);
		}else if(potent == 7){
			setCreate(false);
		}else if(potent == 8){
			pShare = false;
		}else if(potent == 9){
			all = false;
			edit = false;
			readOnly = false;
			read = false;
			list = false;
			create = false;
			pShare = false;			
		}
	}
	/**
	 * @description 以本地权限值转成全局数字权限值
	 * @return
	 */
	public Set<Integer> adapterPotentToSet(byte shareType){
		Set<Integer> potents = new HashSet<Integer>();
		String potent = toString();
		// The share type adds one code first: 1 gives 5, 2 gives 8, 3 gives 6, and any other value
		// adds none.
		if(shareType == 1){	
			potents.add(5);
		}else if(shareType == 2){  //8表示个人文档的共享权限
			potents.add(8);
		} else if (shareType == 3) {
			potents.add(6);
		}
		// Each set position i adds code i, except create at position 5, which maps to 7; e.g.
		// "0101010" gives 1, 3 and 7. An all-zero value adds only 9, and the set absorbs the
		// repeats.
		for(int i=0; i < potent.length(); i++){			
			//没有任何权限
			if(potent.equals(noPotent)){
				potents.add(9);
				//不需要在继续获取权限
				continue;
			}
			int pt = Integer.parseInt(new StringBuilder(String.valueOf(potent.charAt(i))).toString());
			//权限值
			if(pt == 1){
				if(i==5){
					potents.add(7);
				}else{					
					potents.add(i);
				}
			}
		}		
		return potents;
	}
	
	/**
	 * 将传过来的参数(数组)变成查询字符串.
	 * @see adapterIntAddPotent
	 * @param potents
	 * @return
	 */
	public static String getQueryStringForIntPotent(Integer[] potents){
		Potent p = new Potent(noPotent);		
		for(int i=0; i<potents.length; i++){
			p.adapterIntAddPotent(potents[i]);
		}	
		// Unset positions become '_' so only the granted positions are fixed; codes {1, 7} give
		// "_1___1_".
		return p.toString().replaceAll("0","_");
	}
	
	/**
	 * 将传过来的参数变成查询字符串.
	 * @see adapterIntAddPotent
	 * @param potent
	 * @return
	 */
	public static String getQueryStringForIntPotent(Integer potent){
		Potent p = new Potent(noPotent);		
		p.adapterIntAddPotent(potent);
		return p.toString().replaceAll("0","_");
	}
	
	/**
	 * 没有权限
	 * 结果为true
	 * 否则为false
	 * */
	public boolean isNoPotent(){
		// Returns true only when all seven flags are false, which matches a toString equal to
		// noPotent.
		if(all || edit || readOnly || read || list || create || pShare) {
			return false;
		}else{
			return true;
		}
	}
	
	public String toString(){
		// Always seven characters, in the order setPotent reads them, so new Potent(p.toString())
		// gives the same flags as p.
		StringBuilder sPotent = new StringBuilder();
		sPotent.append(boolToString(all));
		sPotent.append(boolToString(edit));
		sPotent.append(boolToString(readOnly));
		sPotent.append(boolToString(read));
		sPotent.append(boolToString(list));
		sPotent.append(boolToString(create));
		sPotent.append(boolToString(pShare));
		return sPotent.toString();
	}
	
	private String boolToString(boolean bool){
		return bool?"1":"0";
	}
	
	private boolean stringToBool(String potent){
		return "1".equals(potent);
	}

	public boolean isAll() {
		return all;
	}
	public boolean isEdit() {
		return edit;
	}
	public boolean isReadOnly() {
		return readOnly;
	}
	public boolean isRead() {
		return read;
	}
	public boolean isList() {
		return list;
	}
	public boolean isCreate() {
		return create;
	}

	public void setAll(boolean all) {
		this.all = all;
	}
	public void setEdit(boolean edit) {
		this.edit = edit;
	}
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
	public void setRead(boolean read) {
		this.read = read;
	}
	public void setList(boolean list) {
		this.list = list;
	}
	public void setCreate(boolean create) {
		this.create = create;
	}

	public boolean ispShare() {
		return pShare;
	}

	public void setpShare(boolean pShare) {
		this.pShare = pShare;
	}
	
}
