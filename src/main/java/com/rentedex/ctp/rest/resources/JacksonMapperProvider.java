/*
 * Supplies the Jackson ObjectMapper that JAX-RS uses for JSON, letting MapperFactory pick a mapper
 * for each current servlet request.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.ctp.rest.util.MapperFactory;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.Provider;

import org.codehaus.jackson.map.ObjectMapper;

@Provider
@Produces(MediaType.APPLICATION_JSON)
public class JacksonMapperProvider implements ContextResolver<ObjectMapper> {
    /**
     * Injected by the JAX-RS runtime, so getContext sees the request being serialized.
     */
    @Context
    HttpServletRequest request;

    @Override
    public ObjectMapper getContext(Class<?> aClass) {
        return MapperFactory.getInstance().getMapper(request);
    }
}
