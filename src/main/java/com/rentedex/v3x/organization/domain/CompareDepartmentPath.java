/*
 * Orders departments by their dot-separated path strings. A path with fewer segments always sorts
 * first, so a shallower department precedes every deeper one, not only its own descendants. Paths
 * of equal depth are compared segment by segment. The department overload returns 0 when either
 * argument is not a V3xOrgDepartment, including null.
 */
package com.rentedex.v3x.organization.domain;

import java.util.Comparator;

/**
 * 比较两个部分在组织结构中层次路径路径，父级小于子级，同级则字典顺序排序
 */
public class CompareDepartmentPath implements Comparator<V3xOrgDepartment> {
	
	/**
	 * The comparator holds no state, so this one shared instance can serve every sort.
	 */
	public final static CompareDepartmentPath CompareDepartmentPathC = new CompareDepartmentPath();

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Comparator#compare(Object, Object)
	 */
	public int compare(V3xOrgDepartment dep1, V3xOrgDepartment dep2) {
		int result = 0;
		if (dep1 instanceof V3xOrgDepartment && dep2 instanceof V3xOrgDepartment) {
			String path1 = dep1.getPath();
			String path2 = dep2.getPath();
			result = compare(path1, path2);
		}
		return result;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Comparator#compare(Object, Object)
	 */
	public int compare(String path1,String path2) {
		int result = 0;
		// split takes a regex, so the dot is escaped; a null path throws NullPointerException
		// here.
		String[] arr1 = path1.split("\\.");
		String[] arr2 = path2.split("\\.");
		
		int len1= arr1.length;
		int len2 = arr2.length;
		
		if(len1==len2){
			for(int i=0;i<len1;i++){
				result = comp(arr1[i], arr2[i]);
				if(result!=0){
					return result;
				}
			}
		}else{
			result = len1-len2;
		}
		
		return result;
	}

	private int comp(String s1, String s2){
		int result = 0;
		// A shorter segment sorts first, which gives numeric order for digit-only segments.
		// Example: "5" against "50" gives 1 - 2 = -1, so 1.2.5 sorts before 1.2.50.
		if(s1.length()==s2.length()){
			result = s1.compareTo(s2);
		}else{
			result = s1.length()-s2.length();
		}
		
		return result;
	}

	public static void main(String[] argv){
		test("父<子","1","1.1");
		test("同级，一级","1","2");
		test("同级，三级","1.2.1","1.2.5");
		test("同级，长度不同","1.2.1","1.2.50");
		test("同级，三级，二级不同","1.2.1","1.3.1");
		
	}
	private static void test(String msg, String path1, String path2){
		CompareDepartmentPath cmp = new CompareDepartmentPath();
		System.out.println(msg+ ","+path1+"<"+path2+":   "+(cmp.compare(path1,path2)<0));
	}
}
