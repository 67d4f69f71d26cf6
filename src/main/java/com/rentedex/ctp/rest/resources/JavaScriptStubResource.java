/*
 * Serves a JavaScript client library at GET jssdk, generated from the JAX-RS resource model that
 * Jersey publishes as WADL. getStub takes the first Resources block of the WADL application and
 * hands it to StubBuilder. StubBuilder's build walks every resource tree with scan, fills a map
 * from top-level path to named function sources, and prints them as members of a global
 * RentedexApi object. Each generated function forwards to the shared RentedexApi.Rest helper
 * appended after them, which makes synchronous jQuery ajax calls under the context path plus
 * /rest/ and sends a token header set by authentication.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.v3x.common.SystemEnvironment;
import com.sun.jersey.server.wadl.ApplicationDescription;
import com.sun.jersey.server.wadl.WadlApplicationContext;
import com.sun.research.ws.wadl.Method;
import com.sun.research.ws.wadl.Representation;
import com.sun.research.ws.wadl.Resource;
import com.sun.research.ws.wadl.Resources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.lang.StringUtils;

/**
 * 获取前端服务调用脚本
 * 
 */
@Path(value = "/jssdk")  
@SuppressWarnings({"rawtypes"})
public class JavaScriptStubResource extends BaseResource {
  
    /**
     * WADL context. Holds information about JAX-RS resources and methods.
     */
    @Context
    private WadlApplicationContext wadlContext;
    
    // Captures the name inside each {name} path template segment; only word characters are
    // matched, so a template such as {id: [0-9]+} yields no parameter.
    private Pattern regexPathParam = Pattern.compile("\\{(\\w*)\\}", Pattern.MULTILINE);
  
    // Regenerates the script on every request from the current WADL description; nothing is cached
    // between calls.
    @GET  
    @Produces("text/javascript")  
    public Response getStub(@Context UriInfo uriInfo) {
        //resources get(0) is all methods!
        ApplicationDescription ad = wadlContext.getApplication(uriInfo);
        List<Resources> resources = ad.getApplication().getResources();
        // Only the first Resources block is walked, so resources in any later block get no stub,
        // and an empty list makes get(0) throw.
        return ok(new StubBuilder(resources.get(0)).build());
    }  
    
    
    // One builder is created per request, so tree starts empty and never needs clearing; it maps a
    // top-level key to function name to function source text. Calling build twice would rescan
    // into the same tree, and every method would come back again with a numeric suffix.
    class StubBuilder{
        private Map<String,Map<String,String>> tree = new HashMap<String,Map<String,String>>();
        private final Resources resources;
        public StubBuilder(Resources resources) {
            this.resources = resources;
        }
        
        /**
         * Depth-first walk of one resource. p is a copy of the ancestor list plus this segment, so
         * siblings never see each other's segments, and every method found at any depth is filed
         * under the key taken from the top-level segment p.get(0).
         */
        private void scan(Resource resource,List<String> parent){            
            String currentPath = resource.getPath();
            List<String> p = new ArrayList<String>(parent);
            p.add(currentPath);
            
            // Slashes are stripped, so a top-level path of '/orgMembers' or 'orgMembers' gives the
            // key orgMembers; a top-level path with a template variable keeps its braces and is
            // dropped later in build.
            String key = p.get(0).replaceAll("/", "");
            List<Object> methodOrResource = resource.getMethodOrResource();  
            // Fetches or creates the key's method map; nested resources share it with their
            // top-level ancestor, which groups them under one JavaScript object.
            Map<String,String> methods = tree.get(key);
            if(methods==null){
                methods = new HashMap<String,String>();
            }
            tree.put(key, methods);
            
            // Only variables in this resource's own segment become function parameters.
            List<String> matchList = new ArrayList<String>();  
            try{
                Matcher regexMatcher = regexPathParam.matcher(currentPath);  
                while (regexMatcher.find()) {  
                      matchList.add(regexMatcher.group(1));  
                }  
            }catch (PatternSyntaxException ex){
                
            }
            
            // Segments are joined with '/' and doubled slashes collapsed, e.g. ['orgMembers',
            // '/code/{code}'] joins to 'orgMembers//code/{code}' and becomes
            // 'orgMembers/code/{code}'.
            String url = StringUtils.join(p,"/").replaceAll("//", "/");
            
            StringBuilder params = new StringBuilder();
            if(matchList.size()>0){
                for(String s : matchList){
                    params.append(s).append(",");                    
                    // Each placeholder becomes a JavaScript string break, so the argument is
                    // spliced into the single-quoted URL literal emitted below:
                    // 'orgMembers/code/{code}' turns into 'orgMembers/code/'+code+'', and params
                    // holds 'code,' ready to precede _params.
                    url = url.replace("{"+s+"}", "'+"+s+"+'");
                }
            }

            for(Object o:methodOrResource){
                if(o instanceof Method){
                    Method method = (Method)o;
                    String methodName = method.getName();
                    String methodId = method.getId();
                    // options is a JavaScript object literal that gets an Accept entry only when
                    // the method offers no JSON representation, because RentedexApi.Rest.service
                    // already defaults Accept to JSON.
                    StringBuilder options = new StringBuilder("{");
                    List<com.sun.research.ws.wadl.Response> responses = method.getResponse();
                    String mediaType = MediaType.APPLICATION_JSON;
                    boolean hasJson = false;
                    // Only the first declared response is inspected, so a method without responses
                    // throws here. The loop stops at application/json; otherwise mediaType ends as
                    // the last representation's type, e.g. [application/xml] gives Accept
                    // 'application/xml', and an empty list keeps application/json but still emits
                    // it because hasJson stays false.
                    List<Representation> representations = responses.get(0).getRepresentation();
                    for(Representation representation : representations){
                        String mt = representation.getMediaType();
                        if(MediaType.APPLICATION_JSON.equals(mt)){
                            hasJson = true;
                            break;
                        }
                        mediaType = mt;
                    }
                    if(! hasJson)
                        options.append("'Accept' : '").append(mediaType).append("'");
                    options.append("}");
                    
                    StringBuilder script = new StringBuilder();  
                    // The signature is the path variables, then _params for the query object, then
                    // _body for every verb except GET, then options; the same GET test below
                    // decides whether _body or an empty string is forwarded.
                    script.append(" function(").append(params).append("_params");
                    if(!"GET".equals(methodName)){
                        script.append(",_body");                    
                    }
                    script.append(",options");
                    // Verb names are lower-cased to match the helpers post, get, put and del
                    // emitted in build, with DELETE mapped to del.
                    String func = methodName.toLowerCase();
                    if("delete".equals(func))
                        func = "del";
                    script.append(")").append("{")
                       .append("return RentedexApi.Rest.").append(func)
                       .append("('").append(url).append("',")
                       .append("_params");
                    if(!"GET".equals(methodName)){
                       script.append(",_body");                    
                    }else{
                       script.append(",''");
                    }
                    // $.extend lets caller options override the generated Accept entry. The
                    // finished text for a GET on 'orgMembers/code/{code}' with a JSON response is
                    // function(code,_params,options){return
                    // RentedexApi.Rest.get('orgMembers/code/'+code+'',_params,'',$.extend({},options))}.
                    script.append(",$.extend(").append(options).append(",options)");
                    script.append(")").append("}");
                    String funcName = methodId;
                    int n = 2;
                    // Repeated method ids under one key get numeric suffixes starting at 2, so two
                    // getList methods become getList and getList2; which one gets the suffix
                    // follows WADL order.
                    while(methods.containsKey(funcName)){
                        funcName = methodId + (n++);
                    }
                    methods.put(funcName, script.toString());
                }else if(o instanceof Resource){
                    // Child resources receive p, so their URLs and grouping key build on this
                    // segment.
                    this.scan((Resource)o,p);
                }
            }
        }

        /**
         * Scans all top-level resources first, then serialises the tree; member order follows
         * HashMap iteration and is not stable between builds.
         */
        public String build(){
            List<Resource> all = this.resources.getResource(); //all resource
            for(Resource resource : all){
                this.scan(resource,new ArrayList<String>());
            }
            StringBuilder script = new StringBuilder();
            script.append("var RentedexApi = {\n");
            for(String key : tree.keySet()){
                // Keys containing '{' are skipped entirely; StringUtils.capitalise uppercases only
                // the first letter, so orgMembers is emitted as OrgMembers.
                if(key.indexOf("{")>=0){
                    //contain path variable,ignore.
                    continue;
                }
                script.append(StringUtils.capitalise(key)).append(" : {");                    
                Map<String,String> map = tree.get(key);
                for(String k :map.keySet()){
                    if(k.indexOf("{")>0){
                        //contain path variable,ignore.
                        continue;
                    }
                    // Each entry is written as name : function source followed by a comma, so
                    // every group and the outer object end with a trailing comma.
                    script.append(k).append(" : ").append(map.get(k)).append(",\n  ");
                }
                script.append("},\n");
            }
            script.append("}\n");
            // Fixed Rest helper. Each verb helper sets options.method and calls service, which
            // adds params through $.param, always appends option.n_a_s=1, and prefixes the server
            // context path and /rest/. It sends a synchronous request so the result can be
            // returned directly: XML responses (Accept containing application/xml) come back as
            // raw text, others as parsed JSON. authentication stores the id of the object returned
            // by RentedexApi.Token.getTokenByQueryParam as the token header value.
            script.append("RentedexApi.Rest ={\r\n" + 
            		"    token : '',\r\n" + 
            		"    post : function(url,params,body,options){\r\n" + 
            		"        return RentedexApi.Rest.service(url,params,body,$.extend({method:'POST'},options));\r\n" + 
            		"    },\r\n" + 
            		"    get : function(url,params,body,options){\r\n" + 
            		"        return RentedexApi.Rest.service(url,params,body,$.extend({method:'GET'},options));\r\n" + 
            		"    }, \r\n" + 
            		"    put : function(url,params,body,options){\r\n" + 
            		"        return RentedexApi.Rest.service(url,params,body,$.extend({method:'PUT'},options));\r\n" + 
            		"    },       \r\n" + 
            		"    del : function(url,params,body,options){\r\n" + 
            		"        return RentedexApi.Rest.service(url,params,body,$.extend({method:'DELETE'},options));\r\n" + 
            		"    },     \r\n" + 
            		"    service : function(url,params,body,options){\r\n" + 
            		"        var result;\r\n" + 
            		"        var u = (typeof params === 'undefined')||params == '' ? url : url + '?' +$.param(params);\r\n" + 
            		"        u = u.indexOf('?')>-1 ? u + '&' :  u+ '?';\r\n" + 
            		"        u = u + 'option.n_a_s=1';\r\n" + 
            		"        var settings = $.extend({'Accept' : 'application/json; charset=utf-8'},options);\r\n" + 
            		"        var dataType = 'json';\r\n" + 
            		"        if(settings.Accept.indexOf('application/xml')>-1){\r\n" + 
            		"        \tdataType = 'xml';\r\n" + 
            		"        }\r\n" + 
            		"\r\n" + 
            		"        $.ajax({\r\n" + 
            		"            type: settings.method , \r\n" + 
            		"            data: JSON.stringify(body),\r\n" + 
            		"            url : '"+SystemEnvironment.getContextPath()+"/rest/' + u ,\r\n" +
            		"            async : false,\r\n" + 
            		"            headers: {\r\n" + 
            		"                'Accept' : settings.Accept,\r\n" + 
            		"                'Content-Type': 'application/json; charset=utf-8',\r\n" + 
            		"                'token' : this.token\r\n" + 
            		"            },        \r\n" + 
            		"            dataType : dataType,\r\n" + 
            		"            success : function (r,textStatus,jqXHR){\r\n" + 
            		"            \tif(dataType === 'xml'){\r\n" + 
            		"            \t\tresult = jqXHR.responseText;\r\n" + 
            		"            \t}else{\r\n" + 
            		"                \tresult = r;\r\n" + 
            		"                }\r\n" + 
            		"                if(typeof(settings.success) !== 'undefined'){\r\n" + 
            		"                    settings.success(r,textStatus,jqXHR);\r\n" + 
            		"                }\r\n" + 
            		"            }\r\n" + 
            		"        });    \r\n" + 
            		"        return result;\r\n" + 
            		"    },\r\n" + 
            		"    authentication : function(userName,password){\r\n" + 
            		"        this.token = RentedexApi.Token.getTokenByQueryParam('',{userName:userName,password:password}).id;\r\n" + 
            		"        return this.token;\r\n" + 
            		"    }    \r\n" + 
            		"}\n");
            // $s is a short alias for the same global object.
            script.append("var $s = RentedexApi;\n");
            return script.toString();
        }        
    }
    
    private StringBuilder toScript(Resource resource,List<String> parent){
       StringBuilder script = new StringBuilder();  
       String name = resource.getPath();
       List<Object> methodOrResource = resource.getMethodOrResource();
       parent.add(name);
       String path = parent.get(0);
       StringBuilder fullPath = new StringBuilder();
       for(String s : parent){
           fullPath.append("'").append(s).append("' ");
       }
       script.append("RentedexApi.").append(path.replaceAll("/", ""))
       .append("={};\n");
       for(Object o:methodOrResource){
           if(o instanceof Method){
               Method method = (Method)o;
               String methodName = method.getName();
               String methodId = method.getId();
               script.append("RentedexApi.")
               .append(path.replaceAll("/", ""))
               .append(".")
               .append(methodId)
               .append("= function(params");
               script.append(",body");
               script.append(")").append("{")
                  .append("return RentedexApi.rest.").append(methodName.toLowerCase())
                  .append("('").append(name).append("',")
                  .append("params,body")
                  .append(")")
                  .append("};\n");
           }else if(o instanceof Resource){
               script.append(this.toScript((Resource)o,parent));
           }
       }
       
       return script;
    }
    
}
