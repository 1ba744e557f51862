/*
 * Part of the portal stand-in: school buses. The seed gives the routes with their points (pick-up and drop
 * times, the fee per term for each bus type), the bus types, each child's bus settings and registration;
 * bus fees are charged every fee term of a registered child, and their bills are the fees desk's.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BusDesk {

    private final PortalStandIn portal;
    private final FeesDesk fees;

    BusDesk(PortalStandIn portal, FeesDesk fees) {
        this.portal = portal;
        this.fees = fees;
    }

    void register() {
        portal.api("BUS.asmx/LOAD_BUSSETTINGS_STATUS", this::settings);
        portal.api("BUS.asmx/LOAD_BUSROUTE", form -> routes());
        portal.api("BUS.asmx/LOAD_BUS_TYPE", form -> PortalStandIn.ok("", bus().getJSONArray("types")));
        portal.api("BUS.asmx/LOAD_BUSPOINT", this::points);
        portal.api("BUS.asmx/LOAD_BUSPOINT_DETAILS", this::pointDetails);
        portal.api("BUS.asmx/SAVE_BUS_DETAILS", this::save);
        portal.api("BUS.asmx/BUS_TERM", this::terms);
        portal.api("BUS.asmx/BUS_FEE_DETAILS", this::dues);
        portal.api("BUS.asmx/BUS_FEE_PAYMENT_LIVE", this::pay);
        portal.api("BUS.asmx/FEES_PAID", form -> fees.paid(form, "BUS"));
    }

    private JSONObject bus() throws JSONException {
        return portal.data.getJSONObject("bus");
    }

    private JSONObject route(String id) throws JSONException {
        return PortalStandIn.find(bus().getJSONArray("routes"), "OB_Bus_id", id);
    }

    private JSONObject point(JSONObject route, String id) throws JSONException {
        return route == null ? null : PortalStandIn.find(route.getJSONArray("points"), "OB_PointIdno", id);
    }

    private String typeName(String value) throws JSONException {
        JSONObject type = PortalStandIn.find(bus().getJSONArray("types"), "Value", value);
        return type == null ? value : type.getString("Type");
    }

    /** The child's registration for the year, or null. */
    private JSONObject registration(String osIdNo, String year) throws JSONException {
        JSONObject r = bus().getJSONObject("registrations").optJSONObject(osIdNo);
        return r != null && r.getString("year").equals(year) ? r : null;
    }

    private JSONObject settings(Map<String, String> form) throws JSONException {
        String osIdNo = form.getOrDefault("OSIDNO", "");
        JSONObject settings = bus().getJSONObject("settings").optJSONObject(osIdNo);
        if (settings == null) {
            return PortalStandIn.fail("No Details Available.");
        }
        JSONObject r = registration(osIdNo, form.getOrDefault("ACADEMICYEAR", ""));
        String details = "";
        if (r != null) {
            JSONObject route = route(r.getString("route"));
            JSONObject point = point(route, r.getString("point"));
            details = route.getString("OB_RouetNumber") + "#" + point.getString("OB_BusPointName") + "#" + typeName(r.getString("type"))
                    + "#" + point.getString("morning") + "#" + (r.getString("type").equals("ONEWAY") ? "" : point.getString("evening"));
        }
        return PortalStandIn.ok("", new JSONArray().put(new JSONObject(settings.toString())
                .put("BusRegistration", r == null && settings.optBoolean("canRegister") ? "Yes" : "No")
                .put("BusDetails", details).put("BusFee", r == null ? "No" : settings.getString("BusFee"))
                .put("BusReceipt", settings.getString("BusReceipt")).put("BusTrack", "No")));
    }

    private JSONObject routes() throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray routes = bus().getJSONArray("routes");
        for (int i = 0; i < routes.length(); i++) {
            out.put(new JSONObject().put("OB_Bus_id", routes.getJSONObject(i).getString("OB_Bus_id"))
                    .put("OB_RouetNumber", routes.getJSONObject(i).getString("OB_RouetNumber")));
        }
        return PortalStandIn.ok("", out);
    }

    private JSONObject points(Map<String, String> form) throws JSONException {
        JSONObject route = route(form.getOrDefault("BusRoute", ""));
        if (route == null) {
            return PortalStandIn.fail("No Available Points");
        }
        JSONArray out = new JSONArray();
        for (int i = 0; i < route.getJSONArray("points").length(); i++) {
            JSONObject p = route.getJSONArray("points").getJSONObject(i);
            out.put(new JSONObject().put("OB_PointIdno", p.getString("OB_PointIdno")).put("OB_BusPointName", p.getString("OB_BusPointName")));
        }
        return PortalStandIn.ok("", out);
    }

    private JSONObject pointDetails(Map<String, String> form) throws JSONException {
        JSONObject point = point(route(form.getOrDefault("BusRoute", "")), form.getOrDefault("BusPoint", ""));
        if (point == null || !point.getJSONObject("amount").has(form.getOrDefault("Type", ""))) {
            return PortalStandIn.fail("No details for that point");
        }
        double amount = point.getJSONObject("amount").getDouble(form.get("Type"));
        return PortalStandIn.ok("", new JSONArray().put(new JSONObject().put("Amount", FeesDesk.money(amount))
                .put("Message", "Bus fee \u20B9 " + FeesDesk.money(amount) + " a term; pick-up at " + point.getString("morning"))
                .put("Pay", "Yes")));
    }

    private JSONObject save(Map<String, String> form) throws JSONException {
        JSONObject point = point(route(form.getOrDefault("BusRoute", "")), form.getOrDefault("BusPoint", ""));
        if (point == null || !point.getJSONObject("amount").has(form.getOrDefault("Type", ""))) {
            return PortalStandIn.fail("Please choose a route, a point and a type.");
        }
        bus().getJSONObject("registrations").put(form.get("OSIDNO"), new JSONObject().put("route", form.get("BusRoute"))
                .put("point", form.get("BusPoint")).put("type", form.get("Type")).put("year", form.get("ACADEMICYEAR")));
        PortalStandIn.log("bus registration saved for " + form.get("OSIDNO"));
        return PortalStandIn.ok("Bus registration saved successfully.", new JSONArray());
    }

    private double perTerm(JSONObject r) throws JSONException {
        return point(route(r.getString("route")), r.getString("point")).getJSONObject("amount").getDouble(r.getString("type"));
    }

    private List<JSONObject> unpaid(String osIdNo, String year, LocalDate upTo) throws JSONException {
        List<JSONObject> due = new ArrayList<>();
        JSONArray terms = fees.fees().getJSONObject("terms").optJSONArray(year);
        for (int i = 0; terms != null && i < terms.length(); i++) {
            JSONObject term = terms.getJSONObject(i);
            boolean paid = false;
            for (JSONObject bill : fees.bills(osIdNo, "BUS", year)) {
                paid |= PortalStandIn.contains(bill.getJSONArray("terms"), term.getString("id"));
            }
            if (!paid && (upTo == null || !LocalDate.parse(term.getString("to")).isAfter(upTo))) {
                due.add(term);
            }
        }
        return due;
    }

    private Map<String, double[]> charges(JSONObject r, List<JSONObject> terms) throws JSONException {
        Map<String, double[]> rows = new LinkedHashMap<>();
        for (JSONObject term : terms) {
            rows.put("Bus Fee - " + term.getString("name"), new double[]{perTerm(r), 0,
                    fees.today().isAfter(LocalDate.parse(term.getString("lastDate"))) ? fees.fees().getDouble("fine") : 0});
        }
        return rows;
    }

    private JSONObject terms(Map<String, String> form) throws JSONException {
        String year = form.getOrDefault("ACADEMICYEAR", "");
        JSONObject r = registration(form.getOrDefault("OSIDNO", ""), year);
        JSONArray terms = fees.fees().getJSONObject("terms").optJSONArray(year);
        if (r == null || terms == null) {
            return PortalStandIn.fail("No Term Found");
        }
        return PortalStandIn.ok("", FeesDesk.termRows(terms, unpaid(form.get("OSIDNO"), year, null), name -> "Bus fee " + name + " is due"));
    }

    private JSONObject dues(Map<String, String> form) throws JSONException {
        String year = form.getOrDefault("ACADEMICYEAR", "");
        JSONObject r = registration(form.getOrDefault("OSIDNO", ""), year);
        List<JSONObject> due = r == null ? new ArrayList<>()
                : unpaid(form.get("OSIDNO"), year, LocalDate.parse(form.getOrDefault("OF_FeeTermTo", "").trim(), AttendanceDesk.POSTED));
        if (due.isEmpty()) {
            return PortalStandIn.fail("No dues");
        }
        Map<String, double[]> charges = charges(r, due);
        return PortalStandIn.ok("", FeesDesk.rows(charges, LocalDate.parse(due.get(0).getString("lastDate")).format(AttendanceDesk.US)))
                .put("Message", "").put("Pay_Now", "Show").put("GRAND TOTAL", String.format(java.util.Locale.ROOT, "%,.2f", FeesDesk.total(charges)));
    }

    private JSONObject pay(Map<String, String> form) throws JSONException {
        String year = form.getOrDefault("ACADEMICYEAR", "");
        JSONObject r = registration(form.getOrDefault("OSIDNO", ""), year);
        List<JSONObject> due = r == null ? new ArrayList<>()
                : unpaid(form.get("OSIDNO"), year, LocalDate.parse(form.getOrDefault("OF_FeeTermTo", "").trim(), AttendanceDesk.POSTED));
        if (due.isEmpty()) {
            return PortalStandIn.fail("No dues to pay");
        }
        JSONArray ids = new JSONArray();
        for (JSONObject term : due) {
            ids.put(term.getString("id"));
        }
        Map<String, double[]> charges = charges(r, due);
        return fees.startPayment(form.get("OSIDNO"), FeesDesk.total(charges), new JSONObject().put("kind", "BUS").put("year", year)
                .put("terms", ids).put("items", FeesDesk.rows(charges, "")));
    }
}
