/*
 * Builds a tree of tables from relation settings, copies rows from a flat source document into a
 * new nested document along that tree, and converts single values to a target type. getTableNodes
 * parses each TableRelation into a TableRelationNode, parsing its comma-separated foreign key
 * parts of the form key=table.field. sortTable makes tables without foreign fields the top level
 * and attaches the others beneath the table their first foreign field names. createSourceDocument
 * then walks that tree, putting child rows under each parent row whose linked field values match.
 * validateRelationTable is a separate check on the same settings, and covertValue with its helpers
 * converts values by type code.
 */
package com.rentedex.v3x.dee.util;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.TransformFactory;
import com.rentedex.v3x.dee.adapter.mapping.model.conf.TableRelation;
import com.rentedex.v3x.dee.adapter.mapping.model.dataHandle.cover.ForeignFieldNode;
import com.rentedex.v3x.dee.adapter.mapping.model.dataHandle.cover.SourceTableNode;
import com.rentedex.v3x.dee.adapter.mapping.model.dataHandle.cover.TableRelationNode;
import com.rentedex.v3x.dee.enumUtil.DataTypeEnum;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Turns table relation settings into a nested table tree, builds the source XML document from it,
 * and converts values to the target data type.
 */
public class MappingUtil {
	
	/**
	 * 判断是否支持主表数据
	 * @param tableRelations
	 * @return
	 */
	public static boolean supportTableRelation(List<TableRelation> tableRelations){
	
		// A null or empty list gives false; otherwise the first relation with a non-blank foreign
		// key returns true.
		if(tableRelations!=null && tableRelations.size()>0){
			for(TableRelation t : tableRelations){
				if(StringUtils.isNotBlank(t.getForeignKey()) && StringUtils.isNotBlank(t.getForeignKey())){
					return true;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * 验证设置主表信息是否合理
	 * @param tableRelations
	 */
	public static void validateRelationTable(List<TableRelation> tableRelations){
		
		if(tableRelations!=null && tableRelations.size()>0){
			
			// Holds one foreign table name per relation that has a foreign key; a name that
			// repeats is kept and checked again.
			List<String> f_table_names = new ArrayList<String>();
			for(TableRelation t : tableRelations){
				if(StringUtils.isNotBlank(t.getForeignKey())){
					// Each comma-separated part must parse as key=table.field, or
					// getForeignFieldNode throws before any table check runs.
					String[] fks = getKeys(t.getForeignKey());
					String foreignTableName=null;
					for(String fk : fks){
						ForeignFieldNode node = getForeignFieldNode(fk);
						// For example "pid=main.id,code=main.code" gives table "main", while
						// "pid=main.id,code=other.code" throws on the second part.
						if(foreignTableName==null){
							foreignTableName = node.getForeignTableName();
						}else if(!foreignTableName.equals(node.getForeignTableName())){
							throw new RuntimeException("多个外键的外键表名不一致."+"格式为:["+foreignTableName+"],["+t.getForeignKey()+"]");
						}
					}
					f_table_names.add(foreignTableName);
				}
			}
			
			// Each collected name must equal some relation's table name exactly; the foreign name
			// was trimmed, the table name here is not.
			for(String foreignTableName : f_table_names){
				boolean flag = false;
				for(TableRelation t : tableRelations){
					if(t.getTableName().equals(foreignTableName)){
						flag = true;
						break;
					}
				}
				if(!flag){
					throw new RuntimeException("外键表名["+foreignTableName+"]不存在与表关系数据中");
				}
			}
		}
	}
	
	
	/**
	 * 获取字符以,分隔的键值 
	 * @param Keys
	 * @return
	 */
	public static String[] getKeys(String Keys){
		// Parts are not trimmed, so "a, b" gives "a" and " b"; a string without a comma comes back
		// as a one-element array, and a null string throws NullPointerException.
		if(Keys.indexOf(",")!=-1){
			return Keys.split(",");
		}else{
			return new String[]{Keys};
		}
	}
	
	
	/**
	 * 转换表
	 * @param tableRelations
	 * @return
	 */
	public static List<TableRelationNode> getTableNodes(List<TableRelation> tableRelations){
		// A null or empty list returns null rather than an empty list, and sortTable iterates its
		// argument directly, so a caller must check before passing it on.
		if(tableRelations!=null && tableRelations.size()>0){
			
			List<TableRelationNode> nodes = new ArrayList<TableRelationNode>();
			for(TableRelation table : tableRelations){
				TableRelationNode n = getTableNode(table);
				if(n!=null)
					nodes.add(n);
			}
			return nodes;
		}
		return null;
	}
	
	/**
	 * The table name is trimmed and the key split on commas; the foreign fields stay unset when no
	 * foreign key is given, and sortTable treats such a table as top level.
	 */
	public static TableRelationNode getTableNode(TableRelation tableRelation){
		
		if(tableRelation!=null){
			TableRelationNode n = new TableRelationNode();
			n.setTable(tableRelation.getTableName().trim());
			n.setPrimary_key(getKeys(tableRelation.getKey()));
			if(StringUtils.isNotBlank(tableRelation.getForeignKey())){
				n.setFields(getForeignFieldNodes(tableRelation.getForeignKey()));
			}
			return n;
		}
		return null;
	}
	
	/**
	 * Parts are parsed in written order, so getFields().get(0) in sortSonTable is the first
	 * foreign field of the setting.
	 */
	private static List<ForeignFieldNode> getForeignFieldNodes(String ForeignKeyStr){
		
		List<ForeignFieldNode> fk_nodes = new ArrayList<ForeignFieldNode>();
		String[] fks = getKeys(ForeignKeyStr);
		for(String fk :fks){
			ForeignFieldNode node = getForeignFieldNode(fk);
			fk_nodes.add(node);
		}
		return fk_nodes;
	}
	
	/**
	 * Parses "key=table.field". For example, "pid = main.id" gives key "pid", foreign table "main"
	 * and foreign key "id", with each part trimmed.
	 */
	private static ForeignFieldNode getForeignFieldNode(String ForeignFieldStr){

		if(ForeignFieldStr.indexOf("=")!=-1){
			ForeignFieldNode node = new ForeignFieldNode();
			// Only the first two pieces are read, so in "a=b.c=d" the text after the second "=" is
			// ignored.
			String[] attrs = ForeignFieldStr.split("=");
			if(StringUtils.isBlank(attrs[0]))
				throw new RuntimeException("主键字段不能为空."+"错误格式为:"+ForeignFieldStr);
			node.setKey(attrs[0].trim());
			
			
			if(attrs[1].indexOf(".")!=-1){
				// The dot is escaped because split takes a regular expression; "main.id" gives
				// "main" and "id".
				String[] values = attrs[1].split("\\.");
				if(StringUtils.isBlank(values[0]))
					throw new RuntimeException("外键表名不能为空."+"错误格式为:"+ForeignFieldStr);
				if(StringUtils.isBlank(values[1]))
					throw new RuntimeException("外键字段不能为空."+"错误格式为:"+ForeignFieldStr);
				node.setForeignTableName(values[0].trim());
				node.setForeignKey(values[1].trim());
				return node;
			}else{
				throw new RuntimeException("外键格式设置异常."+"错误格式为:"+ForeignFieldStr+".  正确格式为 : keyName=maintableName.KeyName");
			}
		}else{
			throw new RuntimeException("外键格式设置异常."+"错误格式为:"+ForeignFieldStr+".  正确格式为 : keyName=maintableName.KeyName");
		}
	}
	
	/**
	 * 生成XML资源文档
	 * @param tables List<TableRelationNode> XML资源标识配置信息
	 * @param document 数据源文档(包含数据表信息和数据字段信息的文档)
	 * @return Document XML资源文档
	 */
	public static Document createSourceDocument(List<TableRelationNode> tables,Document document){
		
		// The new root is named "root", which createSonElement checks to copy top-level rows
		// without any matching.
		Document doc = TransformFactory.getInstance().newDocument("root");
		
		// Top-level tables are added in the order their relations were listed.
		List<SourceTableNode> sort_tables = sortTable(tables);
		
		if(sort_tables!=null && sort_tables.size()>0){
			for(SourceTableNode node : sort_tables){
				createSonElement(node,doc.getRootElement(),document);
			}
		}
		return doc;
	}
	
	/**
	 * Copies the rows of one table from the source document under the given parent. A table absent
	 * from the source adds nothing, while a table with no matching rows still adds an empty
	 * element.
	 */
	private static void createSonElement(SourceTableNode node,Document.Element ParentElement,Document document){
		
		// Only direct children of the source root are searched by table name, and only their "row"
		// children are read as rows.
		Document.Element table = document.getRootElement().getChild(node.getTableName());
	
		if(table!=null){
			// Maps child field name to parent field name as set by sortSonTable; it is read only
			// when the parent is a row, not the root.
			Map<String,String> conditions = node.getKey2Key();
			Document.Element table_ = document.createElement(node.getTableName());
			
			List<Document.Element> rows = table.getChildren("row");
			if(rows!=null && rows.size()>0){

				for(Document.Element row : rows){
					boolean flag = true;
					//判断主表与从表的值是否一致
					if(!ParentElement.getName().equals("root")){
						
						// Every mapped pair must match as strings: with {pid: id}, a row whose pid
						// is "7" goes under a parent row whose id is "7" and is skipped otherwise,
						// while a missing field on either side throws instead of skipping.
						for(String key :conditions.keySet()){
							String value = conditions.get(key);
							Document.Element parentField = ParentElement.getChild(value);
							Document.Element childField = row.getChild(key);
							
							if(parentField==null)
								throw new RuntimeException("主表关联字段["+value+"]不存在document中");
							if(childField==null)
								throw new RuntimeException("从表关联字段["+key+"]不存在document中");
							
							if(!parentField.getValue().equals(childField.getValue())){
								flag = false;
								break;
							}
						}
					}
					if(!flag)
						continue;
						
					// Each field is copied as its name and value only; children nested inside a
					// field are not copied.
					Document.Element row_ = document.createElement("row");
					List<Document.Element> fields = row.getChildren();
					for(Document.Element field : fields){
						Document.Element new_field = document.createElement(field.getName());
						new_field.setValue(field.getValue());
						row_.addChild(new_field);
					}
					
					// Child tables are filled into the row before it is attached, so each row
					// carries only its own matching child rows.
					if(node.getSons()!=null && node.getSons().size()>0){
						for(SourceTableNode son : node.getSons()){
							createSonElement(son,row_,document);
						}
					}
					
					table_.addChild(row_);
				}
			}
			ParentElement.addChild(table_);
		}
	}
	
	/**
	 * 表排序
	 * @param tables
	 * @return
	 */
	public static List<SourceTableNode> sortTable(List<TableRelationNode> tables){
		// Tables with no foreign fields become roots, and every other table appears only if a
		// chain of foreign tables leads up to a root. For example main (no foreign key), item
		// (pid=main.id) and detail (iid=item.id) give main, then item, then detail.
		List<SourceTableNode> result = new ArrayList<SourceTableNode>();
		List<TableRelationNode> father = new ArrayList<TableRelationNode>();
		List<TableRelationNode> son = new ArrayList<TableRelationNode>();
		for(TableRelationNode table : tables){
			if(table.getFields()==null || table.getFields().size()<=0){
				father.add(table);
			}else{
				son.add(table);
			}
		}
		
		for(TableRelationNode f : father){
			SourceTableNode node = new SourceTableNode();
			node.setTableName(f.getTable());
			node.setKeys(f.getPrimary_key());
			sortSonTable(son,node);
			result.add(node);
		}
		
		// 清除parent属性,避免在生成doc文档时死循环
		clearParent(result);
		return result;
	}
	
	/**
	 * Walks the whole tree depth first; a null or empty son list ends a branch.
	 */
	private static void clearParent(List<SourceTableNode> result){
		if(result!=null&&result.size()>0){
			for(SourceTableNode node : result){
				if(node.getParent()!=null){
					node.setParent(null);
				}
				clearParent(node.getSons());
			}
		}
	}
	
	/**
	 * Attaches every table whose first foreign field names this node's table as a child, then
	 * recurses into it. A table already among this node's ancestors or below it is skipped, so
	 * relations that point back in a cycle cannot recurse without end.
	 */
	private static void sortSonTable(List<TableRelationNode> sons,SourceTableNode parent){
		
		if(sons.size()>0){
			for(TableRelationNode son : sons){
				
				if(validataParentTable(parent,son.getTable())
						|| validataChildTable(parent,son.getTable()))
					continue;
				
				// Only the first foreign field picks the parent table; validateRelationTable
				// requires all foreign fields of one relation to name the same table.
				String foreignTableName = son.getFields().get(0).getForeignTableName();
				
				// A match adds the child and recurses with the same full list, so tables that
				// point at the new child are found from it.
				if(parent.getTableName().equals(foreignTableName)){
					SourceTableNode node = new SourceTableNode();
					node.setTableName(son.getTable());
					node.setKeys(son.getPrimary_key());
					for(ForeignFieldNode field :son.getFields()){
						// Each pair maps the child's field to the parent's; "pid=main.id" gives
						// pid to id, which createSonElement compares row by row.
						node.setKey2Key(field.getKey(), field.getForeignKey());
					}
					parent.setSon(node);
					sortSonTable(sons,node);
				}
			}
		}
	}
	
	/**
	 * 验证父类是否存在当前表,避免出现重复递归
	 * @param parent
	 * @param tableName
	 * @return
	 */
	private static boolean validataParentTable(SourceTableNode parent,String tableName){
		// Climbs parent links and stops at the first null parent, which is why sortTable clears
		// them only after the whole tree is built.
		if(parent==null)
			return false;
		if(parent.getTableName().equals(tableName))
			return true;
		return validataParentTable(parent.getParent(),tableName);
	}
	
	/**
	 * 验证是否存在从表,避免出现重复递归
	 * @param parent
	 * @param tableName
	 * @return
	 */
	private static boolean validataChildTable(SourceTableNode parent,String tableName){
		// Searches the node and all its descendants depth first and returns at the first match.
		if(parent==null)
			return false;
		if(parent.getTableName().equals(tableName))
			return true;
		List<SourceTableNode> sons = parent.getSons();
		if(sons!=null && sons.size()>0){
			for(SourceTableNode son : sons){
				boolean flag = validataChildTable(son,tableName);
				if(flag)
					return flag;
			}
		}
		return false;
	}
	
	/**
	 * A null value is returned as null and a parent-node value is returned unchanged. An unknown
	 * type code throws.
	 */
	public static Object covertValue(Object value,int TargetDataType,int length,int precision,String sourceFormat){
		
		if(value==null)
			return null;
		
		// The code is compared against each enum key in turn; for example DECIMAL with precision 2
		// turns "3.145" into 3.15.
		if(DataTypeEnum.STRING.getKey()==TargetDataType){
			value = ObjectToString(value,sourceFormat,length);
		}else if(DataTypeEnum.DECIMAL.getKey()==TargetDataType){
			value = ObjectToBigDecimal(value,precision);
		}else if(DataTypeEnum.TIME.getKey()==TargetDataType){
			value = ObjectToDate(value);
		}else if(DataTypeEnum.INT.getKey()==TargetDataType){
			value = ObjectToInt(value);
		}else if(DataTypeEnum.PARENT_NODE.getKey()==TargetDataType){
			// 父节点类型不做转换
		}else{
			throw new RuntimeException("未知数据类型.");
		}
		return value;
	}
	
	
	/**
	 * Object 处理转换成String
	 * @param value
	 * @return
	 */
	public static String ObjectToString(Object value,String format,int length){
		
		String result=null;
		
		// A Date uses the given format when it is not blank and DateUtil.formatDate otherwise; any
		// other value becomes its toString text.
		if(value instanceof Date){
			if(StringUtils.isNotBlank(format)){
				result = DateUtil.format((Date)value,format);
			}else { 
				result = DateUtil.formatDate((Date)value);
			}
		}else {
			result = value.toString();
		} 
		return result;
	}
	
	/**
	 * For decimals the point is not counted but a minus sign is: "-12.5" counts as 4. Ints count
	 * every character, including the sign.
	 */
	public static void checkLength(Object str,int dataType,int length){
		
		// A null value passes every check, and a type code other than these three checks nothing.
		if(DataTypeEnum.STRING.getKey() == dataType){

			if(str!=null && length<str.toString().length()){
				throw new RuntimeException("来源数据["+str+"]的长度大于目标设置的数据长度["+length+"]");
			}
		}else if(DataTypeEnum.DECIMAL.getKey() == dataType){
			if(str!=null){
				String value = str.toString();
				int len = str.toString().length();
				// Only one character is removed for the point: with length 3, "12.5" counts 3 and
				// passes, while "123.5" counts 4 and throws.
				if(value.indexOf(".")!=-1){
					len = len-1;
				}
				if(len > length){
					throw new RuntimeException("来源数据["+value+"]的长度大于目标设置的数据长度["+length+"]");
				}
			}
		}else if(DataTypeEnum.INT.getKey() == dataType){
			if(str!=null){
				String value = str.toString();
				int len = str.toString().length();
				if(len > length){
					throw new RuntimeException("来源数据["+value+"]的长度大于目标设置的数据长度["+length+"]");
				}
			}
		}
	}
	
	
	/**
	 * Object 处理转换成BigDecimal
	 * @param value
	 * @return
	 */
	public static BigDecimal ObjectToBigDecimal(Object value,int precision){
		
		// A Date becomes its epoch milliseconds before the scale is set.
		if(value instanceof Date){
			BigDecimal big = new BigDecimal(((Date)value).getTime());
			return big.setScale(precision, BigDecimal.ROUND_HALF_UP);
		}else if(value instanceof Number){
			// Going through toString keeps a Double 0.1 as exactly 0.1 rather than its binary
			// expansion; half-up rounding then sets the scale, so 12.7 at precision 0 gives 13. A
			// BigDecimal input is a Number and is rescaled here too.
			BigDecimal big =  new BigDecimal(((Number)value).toString());
			return big.setScale(precision, BigDecimal.ROUND_HALF_UP);
		}else if(value instanceof Integer){
			BigDecimal big =  new BigDecimal((Integer)value);
			return big.setScale(precision, BigDecimal.ROUND_HALF_UP);
		}else if(value instanceof Long){
			BigDecimal big =  new BigDecimal((Long)value);
			return big.setScale(precision, BigDecimal.ROUND_HALF_UP);
		}else if(value instanceof Short){
			BigDecimal big =  new BigDecimal((Short)value);
			return big.setScale(precision, BigDecimal.ROUND_HALF_UP);
		}else if(value instanceof Float){
			BigDecimal big =  new BigDecimal((Float)value);
			return big.setScale(precision, BigDecimal.ROUND_HALF_UP);
		}else if(value instanceof Double){
			BigDecimal big =  new BigDecimal((Double)value);
			return big.setScale(precision, BigDecimal.ROUND_HALF_UP);
		}else if(value instanceof String){
			BigDecimal big =  new BigDecimal((String)value);
			return big.setScale(precision, BigDecimal.ROUND_HALF_UP);
		}else if(value instanceof BigDecimal){
			return (BigDecimal)value;
		}else if(value instanceof Boolean){
			// Booleans are refused here, which also stops them in ObjectToInt.
			throw new RuntimeException("布尔类型不能转换为数字类型");
		}else {
			BigDecimal big =  new BigDecimal((String)value);
			return big.setScale(precision, BigDecimal.ROUND_HALF_UP);
		}
	}
	
	
	/**
	 * Object 处理转换成Int
	 * @param value
	 * @return
	 */
	public static Integer ObjectToInt(Object value){
		
		// Scale 0 rounds half up, so "2.5" gives 3 and "-2.5" gives -3; a result beyond int range
		// wraps, as intValue keeps only the low 32 bits.
		BigDecimal decimal = ObjectToBigDecimal(value,0);
		return decimal.intValue();
	}
	
	
	
	/**
	 * Object 处理转换成Date
	 * @param value
	 * @return
	 */
	public static Date ObjectToDate(Object value){
		
		// Numbers are read as epoch milliseconds with any fraction dropped, so 1500.9 gives 1500
		// ms after the epoch; strings go to DateUtil.parse.
		if(value instanceof Date){
			return  (Date)value;
		}else if(value instanceof Number){
			return new Date(((Number)value).longValue());
		}else if(value instanceof Integer){
			return new Date(((Integer)value).longValue());
		}else if(value instanceof Long){
			return new Date(((Long)value).longValue());
		}else if(value instanceof Short){
			return new Date(((Short)value).longValue());
		}else if(value instanceof Float){
			return new Date(((Float)value).longValue());
		}else if(value instanceof Double){
			return new Date(((Double)value).longValue());
		}else if(value instanceof String){
			return DateUtil.parse((String)value,true);
		}else if(value instanceof BigDecimal){
			return new Date(((BigDecimal)value).longValue());
		}if(value instanceof Boolean){
			throw new RuntimeException("布尔类型不能转换为时间类型");
		}else{
			throw new RuntimeException(value.getClass().getName()+"类型不能转换为时间类型");
		}
	}
	
	
	/**
	 * Only a Date with a non-blank format is converted; every other value is returned as it is.
	 */
	public static Object convertDateToString(Object data,String format){
		
		if(data==null)
			return data;
		
		if((data instanceof Date) && StringUtils.isNotBlank(format)){
			return DateUtil.format((Date)data,format);
		}
		return data;
	}

}
