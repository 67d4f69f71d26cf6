/*
 * Checks MetadataManager against the loaded MetadataSingleton. Each test writes rows through the
 * DAOs, and storeSystemMetadata makes the singleton reload them. The test then reads, adds,
 * references and deletes items through the manager and checks both the cache and the stored rows.
 * User-defined form enums are checked as metadata keyed by their list id, and per-object values by
 * category and reference. clear runs before each test, so rows under NAME from earlier tests do
 * not count.
 */
package com.rentedex.v3x.common.metadata.manager;

import static org.junit.Assert.*;

import com.rentedex.v3x.common.CommonContextTest;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.common.metadata.Metadata;
import com.rentedex.v3x.common.metadata.MetadataItem;
import com.rentedex.v3x.common.metadata.MetadataNameEnum;
import com.rentedex.v3x.common.metadata.NoSuchMetadataException;
import com.rentedex.v3x.common.metadata.dao.MetadataDAO;
import com.rentedex.v3x.common.metadata.dao.MetadataItemDAO;
import com.rentedex.v3x.common.metadata.userdefined.dao.FormEnumListDao;
import com.rentedex.v3x.common.metadata.userdefined.dao.FormEnumValueDao;
import com.rentedex.v3x.common.metadata.userdefined.domain.FormEnumlist;
import com.rentedex.v3x.common.metadata.userdefined.domain.FormEnumvalue;

import java.util.Collections;
import java.util.List;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

public class MetadataManagerImplTest extends CommonContextTest {

	@Autowired
	private MetadataManager metadataManager;
	@Autowired
	private MetadataSingleton metadataSingleton;
	@Autowired
	private MetadataDAO metadataDAO;
	@Autowired
	private MetadataItemDAO metadataItemDAO;
	@Autowired
	private FormEnumListDao formEnumListDao;
	@Autowired
	private FormEnumValueDao formEnumValueDao;
	@Autowired
	private DataSource dataSource;

	/**
	 * Every metadata row and item written by these tests uses this name, which clear relies on to
	 * remove them.
	 */
	private static final String NAME = MetadataNameEnum.common_remind_time.name();

	@Before
	public void clear() {
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		// Items are deleted before the metadata they belong to.
		jdbc.update("delete from v3x_metadata_item where name=?", NAME);
		jdbc.update("delete from v3x_metadata where name=?", NAME);
	}

	private MetadataItem item(String value, int sort) {
		MetadataItem i = new MetadataItem();
		i.setIdIfNew();
		i.setName(NAME);
		i.setValue(value);
		i.setLabel("label." + value);
		i.setSort(sort);
		i.setIsSystem(1);
		i.setState(1);
		return i;
	}

	/** A system metadata with two items, loaded (the singleton reloads only when some system metadata is stored). */
	private void storeSystemMetadata() {
		Metadata m = new Metadata();
		m.setIdIfNew();
		m.setName(NAME);
		m.setIsSystem(1);
		m.setCategory(ApplicationCategoryEnum.global.key());
		metadataDAO.save(m);
		// "30" is saved before "15" but has the higher sort, so the order read back shows sorting
		// by sort and not by insertion.
		metadataItemDAO.save(item("30", 2));
		metadataItemDAO.save(item("15", 1));
		((MetadataSingletonImpl) metadataSingleton).init();
	}

	@Test
	public void systemItemsAreLoadedInOrderAndNewOnesGoLastAndAreStored() throws Exception {
		storeSystemMetadata();

		List<MetadataItem> items = metadataManager.getMetadataItems(MetadataNameEnum.common_remind_time);
		assertEquals("15", items.get(0).getValue());
		assertEquals("30", items.get(1).getValue());
		assertEquals("label.30", metadataManager.getMetadataItemLabel(MetadataNameEnum.common_remind_time, "30"));
		// A value with no item gives a null label rather than an exception.
		assertNull(metadataManager.getMetadataItemLabel(MetadataNameEnum.common_remind_time, "45"));

		MetadataItem added = metadataManager.addMetadataItem(MetadataNameEnum.common_remind_time, "label.60", "60", null, null);
		// A new item gets the next sort after the largest stored one: with sorts 1 and 2, it gets
		// 3 and is listed last.
		assertEquals(Integer.valueOf(3), added.getSort());
		assertEquals("60", metadataManager.getMetadataItems(NAME).get(2).getValue());
		// Counting the matches by id proves the added item was stored once and not duplicated.
		int stored = 0;
		for (MetadataItem i : metadataItemDAO.findAll()) {
			if (i.getId().equals(added.getId())) {
				stored++;
			}
		}
		assertEquals(1, stored);
	}

	@Test
	public void aReferencedItemIsMarkedAndADeletedOneIsGoneFromCacheAndStore() throws Exception {
		storeSystemMetadata();
		Metadata m = metadataManager.getMetadata(MetadataNameEnum.common_remind_time);
		MetadataItem kept = metadataManager.getMetadataItem(MetadataNameEnum.common_remind_time, "15");
		MetadataItem gone = metadataManager.getMetadataItem(MetadataNameEnum.common_remind_time, "30");

		// Referencing an item marks that item and its metadata as referenced, as the two reads
		// below show.
		metadataManager.refMetadataItem(m.getId(), kept.getId(), 1);
		assertEquals(com.rentedex.v3x.common.metadata.Constants.METADATATIEM_ISREF_YES,
				metadataManager.getMetadataItem(MetadataNameEnum.common_remind_time, "15").getIsRef());
		assertEquals(com.rentedex.v3x.common.metadata.Constants.METADATATIEM_ISREF_YES, metadataManager.getMetadata(MetadataNameEnum.common_remind_time).getIsRef());

		// After the delete, the item is gone both from the cached list and from every stored row.
		metadataManager.deleteMetadataItem(MetadataNameEnum.common_remind_time, gone.getId());
		assertEquals(Collections.singletonList("label.15"), labels(metadataManager.getMetadataItems(NAME)));
		for (MetadataItem i : metadataItemDAO.findAll()) {
			assertFalse(i.getId().equals(gone.getId()));
		}
	}

	@Test
	public void aSystemItemIsStoredUnderAnotherItem() throws Exception {
		storeSystemMetadata();
		MetadataItem parent = metadataManager.getMetadataItem(MetadataNameEnum.common_remind_time, "15");
		MetadataItem child = item("5", 1);
		child.setParentId(parent.getId());

		// The add returns the child's own id, assigned earlier by setIdIfNew, and the stored rows
		// then contain the child.
		assertEquals(child.getId(), metadataManager.addMetadataItem(parent.getId(), "metadataItem", child, true));
		assertTrue(metadataItemDAO.findAll().contains(child));
	}

	@Test(expected = NoSuchMetadataException.class)
	public void anItemCannotBeAddedToAMetadataThatIsNotLoaded() throws Exception {
		storeSystemMetadata();
		// task_risk_level has no loaded metadata in this test, so adding an item to it throws
		// NoSuchMetadataException.
		metadataManager.addMetadataItem(MetadataNameEnum.task_risk_level, "x", "x", null, null);
	}

	@Test
	public void aUserDefinedListIsAMetadataKeyedByItsIdWithItsFirstLevelValues() throws Exception {
		FormEnumlist list = new FormEnumlist();
		list.setId(UUIDLong.longUUID());
		list.setEnumname("colours");
		list.setIfuse("Y");
		list.setSortnumber(1);
		formEnumListDao.save(list);
		FormEnumvalue red = new FormEnumvalue();
		red.setId(UUIDLong.longUUID());
		red.setRefEnumid(list.getId());
		red.setEnumvalue("1");
		red.setShowValue("red");
		red.setSortnumber(1);
		red.setState(1);
		formEnumValueDao.save(red);
		// The child value has refEnumid 0 and points to red only through parentId, so it is not a
		// first-level value of the list.
		FormEnumvalue child = new FormEnumvalue();
		child.setId(UUIDLong.longUUID());
		child.setRefEnumid(0L);
		child.setParentId(red.getId());
		child.setEnumvalue("1.1");
		child.setShowValue("dark red");
		formEnumValueDao.save(child);
		// The enum rows are saved before the reload triggered here, so the singleton picks them
		// up.
		storeSystemMetadata();

		// The list is found by its id as a string. Its label comes from enumname, and it counts as
		// non-system and referenced.
		Metadata colours = metadataManager.getMetadata(String.valueOf(list.getId()));
		assertEquals("colours", colours.getLabel());
		assertEquals(Integer.valueOf(0), colours.getIsSystem());
		assertEquals(com.rentedex.v3x.common.metadata.Constants.METADATATIEM_ISREF_YES, colours.getIsRef());
		// Only first-level values become items. The child is left out of the items but can still
		// be found by id.
		assertEquals(Collections.singletonList("red"), labels(colours.getItems()));
		assertEquals("dark red", metadataSingleton.getUserDefinedItem(child.getId()).getShowValue());
	}

	@Test
	public void valuesOfAnObjectAreStoredByCategoryAndReference() throws Exception {
		long reference = System.nanoTime();
		metadataManager.createValue(ApplicationCategoryEnum.meeting, reference, Collections.<String, Object> singletonMap("remind", 15));
		// The integer 15 is read back as the string "15". The same reference under another
		// category has no value.
		assertEquals("15", metadataManager.getMetadataValue(ApplicationCategoryEnum.meeting, reference, "remind").getValue());
		assertNull(metadataManager.getMetadataValue(ApplicationCategoryEnum.collaboration, reference, "remind"));
		metadataManager.deleteValue(ApplicationCategoryEnum.meeting, reference);
		assertNull(metadataManager.getMetadataValue(ApplicationCategoryEnum.meeting, reference, "remind"));
	}

	/**
	 * Returns the labels in list order so that lists can be compared in one assertion.
	 */
	private static List<String> labels(List<MetadataItem> items) {
		List<String> l = new java.util.ArrayList<String>();
		for (MetadataItem i : items) {
			l.add(i.getLabel());
		}
		return l;
	}
}
