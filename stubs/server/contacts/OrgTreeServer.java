/*
 * Stand-in for the organisation server's tree, as com.branoro.rest.OrgRestClient reads it for the
 * organisation screen: a small HTTP server on loopback with the {success, code, msg, data}
 * envelope that holds departments and people and answers the children of a department
 * (GET depts), a department's chain up to the top (GET init/depts), its people (GET init/emps,
 * dept/emps, and dept/emps/page in one page), people by employee id (GET emps/empids) and one
 * person by uid for the card (GET emp/uid); search finds people whose name holds the keyword
 * (GET search/emps, one page). It
 * keeps no access list (GET access is not found), so the app keeps its own.
 */
package stubs.contacts;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrgTreeServer implements AutoCloseable {

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, Map<String, Object>> depts = new LinkedHashMap<>();
    private final List<Map<String, Object>> emps = new ArrayList<>();

    public OrgTreeServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/depts", exchange -> reply(exchange, children(query(exchange).get("parentId"))));
        server.createContext("/init/depts", exchange -> reply(exchange, chain(query(exchange).get("parentId"))));
        server.createContext("/init/emps", exchange -> reply(exchange, people(query(exchange).get("deptId"))));
        server.createContext("/dept/emps/page", this::page);
        server.createContext("/dept/emps", exchange -> reply(exchange, people(query(exchange).get("deptId"))));
        server.createContext("/emps/empids", this::byEmpIds);
        server.createContext("/emp/uid", this::byUid);
        server.createContext("/search/emps", this::search);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** A department under parentId (null for a top one). */
    public void addDept(String deptId, String name, String parentId) {
        Map<String, Object> parent = parentId == null ? null : depts.get(parentId);
        Map<String, Object> dept = new LinkedHashMap<>();
        dept.put("deptId", deptId);
        dept.put("departmentName", name);
        dept.put("displayName", name);
        dept.put("parentId", parentId);
        dept.put("deptIdPath", parent == null ? deptId : parent.get("deptIdPath") + "/" + deptId);
        dept.put("isRoot", parentId == null ? "1" : "0");
        dept.put("visible", true);
        depts.put(deptId, dept);
    }

    public void addPerson(String uid, String name, String deptId) {
        Map<String, Object> emp = new LinkedHashMap<>();
        emp.put("uid", uid);
        emp.put("empId", "E-" + uid);
        emp.put("cn", name);
        emp.put("deptId", deptId);
        emp.put("visible", true);
        emps.add(emp);
    }

    private List<Object> children(String parentId) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> dept : depts.values()) {
            Object parent = dept.get("parentId");
            if (parentId == null || parentId.isEmpty() ? parent == null : parentId.equals(parent)) {
                list.add(dept);
            }
        }
        return list;
    }

    /** The department and those above it, from the top down. */
    private List<Object> chain(String deptId) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> dept = depts.get(deptId); dept != null; dept = depts.get(dept.get("parentId"))) {
            list.add(0, dept);
        }
        return list;
    }

    private List<Object> people(String deptId) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> emp : emps) {
            if (emp.get("deptId").equals(deptId)) {
                list.add(emp);
            }
        }
        return list;
    }

    /** All of a department's people in one page; offset 0 says there is no next page. */
    private void page(HttpExchange exchange) throws IOException {
        List<Object> list = people(query(exchange).get("deptId"));
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("list", list);
        page.put("offset", 0);
        page.put("total", list.size());
        reply(exchange, page);
    }

    private void byEmpIds(HttpExchange exchange) throws IOException {
        String empIds = query(exchange).get("empIds");
        List<String> wanted = empIds == null ? new ArrayList<>() : Arrays.asList(empIds.split(","));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> emp : emps) {
            if (wanted.contains(emp.get("empId"))) {
                list.add(emp);
            }
        }
        reply(exchange, list);
    }

    private void search(HttpExchange exchange) throws IOException {
        String keyword = query(exchange).get("keyword");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> emp : emps) {
            if (keyword != null && String.valueOf(emp.get("cn")).contains(keyword)) {
                list.add(emp);
            }
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("list", list);
        page.put("total", list.size());
        reply(exchange, page);
    }

    private void byUid(HttpExchange exchange) throws IOException {
        Object found = null;
        for (Map<String, Object> emp : emps) {
            if (emp.get("uid").equals(query(exchange).get("uid"))) {
                found = emp;
            }
        }
        reply(exchange, found);
    }

    private void reply(HttpExchange exchange, Object data) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", true);
        body.put("code", 0);
        body.put("msg", "ok");
        body.put("data", data);
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> map = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
