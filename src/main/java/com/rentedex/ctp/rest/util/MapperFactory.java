/*
 * Holds one shared pair of Jackson mappers set up alike: indented output, unknown properties
 * ignored on read, empty beans allowed, and mix-in filters for members and accounts. The second
 * mapper differs only in writing numbers as strings; getMapper picks one per request from a query
 * parameter.
 */
package com.rentedex.ctp.rest.util;

import com.rentedex.v3x.organization.domain.V3xOrgAccount;
import com.rentedex.v3x.organization.domain.V3xOrgMember;
import com.rentedex.ctp.rest.resources.MemberWriteFilter;
import com.rentedex.ctp.rest.resources.OrgAccountWriteFilter;

import javax.servlet.http.HttpServletRequest;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;

public class MapperFactory {

	/**
	 * Created eagerly, so both mappers exist before any request and are shared by all of them.
	 */
	private static MapperFactory INSTACE = new MapperFactory();

	private ObjectMapper mapper = new ObjectMapper();

	private ObjectMapper javascriptMapper;

	private MapperFactory() {
		config(this.mapper);
		javascriptMapper = new ObjectMapper();
		config(javascriptMapper);
		// Must follow config, which sets this feature to false.
		javascriptMapper.configure(JsonGenerator.Feature.WRITE_NUMBERS_AS_STRINGS, true);
	}

	public static MapperFactory getInstance() {
		return INSTACE;
	}

	private void config(ObjectMapper mapper) {
		mapper.configure(SerializationConfig.Feature.INDENT_OUTPUT, true);
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)
				.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false)
				.configure(JsonGenerator.Feature.WRITE_NUMBERS_AS_STRINGS, false);
		// The mix-ins give the filter classes' annotations to V3xOrgMember and V3xOrgAccount when
		// they are written.
		SerializationConfig config = mapper.getSerializationConfig();
		config.addMixInAnnotations(V3xOrgMember.class, MemberWriteFilter.class);
		config.addMixInAnnotations(V3xOrgAccount.class, OrgAccountWriteFilter.class);
	}

	public ObjectMapper getMapper(HttpServletRequest request) {
		String parameter = request.getParameter("option.n_a_s");
		// Only the exact value "1" picks the string-number mapper; absent or any other value gives
		// the default one.
		if ("1".equals(parameter)) {
			return javascriptMapper;
		}
		return mapper;
	}
}
