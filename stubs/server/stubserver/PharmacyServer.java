/*
 * Stand-in for the pharmacy's web service (SecurityService, LocationService, PatientService,
 * RefillService and ItemService .svc endpoints), written for this project's tests and runs.
 * JDK HttpServer + Gson; the data comes from seed.json next to this class, copied fresh on each
 * start. Codes and passwords the real service would e-mail or text are written to System.out and
 * kept for tests (getLastDeviceAuthCode, getLastForgotValue).
 * Run: java stubserver.PharmacyServer [port]   (default 8080)
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class PharmacyServer {
    private static final Gson GSON = new Gson();
    private static final Pattern WCF_DATE = Pattern.compile("^/Date\\((-?\\d+)([+-]\\d{4})?\\)/$");
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final long CODE_LIFETIME = 15L * 60 * 1000;

    private final HttpServer mHttp;
    private final JsonObject mData;
    private final SecureRandom mRandom = new SecureRandom();
    /** Encrypted token -> session. */
    private final Map<String, Session> mSessions = new HashMap<String, Session>();
    /** "username|device" -> ids of the patients that device is authorised for. */
    private final Map<String, Set<String>> mDeviceGrants = new HashMap<String, Set<String>>();
    /** "username|device" -> the one-time code waiting to be entered. */
    private final Map<String, PendingCode> mCodes = new HashMap<String, PendingCode>();
    private volatile String mLastDeviceAuthCode;
    private volatile String mLastForgotValue;

    private static class Session {
        String username;
        String device;
    }

    private static class PendingCode {
        String code;
        String patientId;
        long expires;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    public static PharmacyServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        PharmacyServer server = new PharmacyServer(port);
        server.mHttp.start();
        log("listening on port " + port);
        return server;
    }

    public void stop() {
        mHttp.stop(0);
    }

    /** The last device authorisation code "sent" to a patient, or null. */
    public String getLastDeviceAuthCode() {
        return mLastDeviceAuthCode;
    }

    /** The last forgot answer "sent": the username (type 1) or the temporary password (type 2). */
    public String getLastForgotValue() {
        return mLastForgotValue;
    }

    private PharmacyServer(int port) throws IOException {
        InputStream in = PharmacyServer.class.getResourceAsStream("seed.json");
        mData = new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        in.close();
        // Seed dates of prescriptions are days from now.
        for (JsonElement p : mData.getAsJsonArray("Patients")) {
            for (JsonElement rx : p.getAsJsonObject().getAsJsonArray("Prescriptions")) {
                for (String key : new String[] {"LastFilled", "Expiration", "Requested"}) {
                    if (rx.getAsJsonObject().has(key)) {
                        rx.getAsJsonObject().addProperty(key, System.currentTimeMillis() + rx.getAsJsonObject().get(key).getAsLong() * DAY);
                    }
                }
            }
        }
        mHttp = HttpServer.create(new InetSocketAddress(port), 0);
        mHttp.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        log(ex.getRequestMethod() + " " + path);
        try {
            if (path.equals("/ItemService.svc/GetItemImage")) {
                itemImage(ex);
                return;
            }
            if (path.equals("/TermsOfUse.html")) {
                JsonObject terms = mData.getAsJsonObject("TermsOfUse");
                send(ex, 200, "text/html; charset=utf-8", String.format("<html><head><title>%1$s</title></head><body><h1>%1$s</h1>%2$s</body></html>",
                        str(terms, "Title"), str(terms, "Body")));
                return;
            }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement body = text.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(text);
            JsonElement answer;
            try {
                answer = answer(path, body, ex);
            } catch (RuntimeException e) {
                log("bad request: " + e);
                JsonObject err = error(402);
                err.addProperty("ErrorTextAdditional", String.valueOf(e.getMessage()));
                answer = err;
            }
            if (answer == null) {
                send(ex, 404, "text/plain", "No such service: " + path);
            } else {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private JsonElement answer(String path, JsonElement body, HttpExchange ex) {
        JsonObject b = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        switch (path) {
            case "/LocationService.svc/LocationCityStateInformation":
                return locationStates(null);
            case "/LocationService.svc/LocationsBySite":
                return locationStates(Integer.valueOf(query(ex).get("id")));
            case "/SecurityService.svc/ValidateCredientials":
                return login(b);
            case "/SecurityService.svc/Forgot":
                return forgot(b);
            case "/SecurityService.svc/RegisterAccountStep1": {
                Object patient = registrationPatient(b, true);
                return patient instanceof JsonObject ? ok() : error((Integer) patient);
            }
            case "/SecurityService.svc/RegisterAccountStep2": {
                JsonObject result = ok();
                result.addProperty("IsUsernameUnique", account(body.getAsString()) == null);
                return result;
            }
            case "/SecurityService.svc/RegisterAccount":
                return register(b);
            default:
                break;
        }
        Session s = session(b);
        if (s == null) {
            return path.contains(".svc/") ? error(401) : null;
        }
        JsonObject acct = account(s.username);
        switch (path) {
            case "/SecurityService.svc/ChangeUserInformation":
                return changeInformation(b, acct, s);
            case "/SecurityService.svc/MigrateUserLocation":
                return changeLocation(b, acct, s);
            case "/SecurityService.svc/TermsOfUseRequired": {
                JsonObject result = ok();
                result.addProperty("TermsOfUseUrl", "http://" + ex.getRequestHeaders().getFirst("Host") + "/TermsOfUse.html");
                result.addProperty("TermsOfUseID", termsId());
                return result;
            }
            case "/SecurityService.svc/TermsOfUseAccepted":
                if (!termsId().equals(str(b, "TermsOfUseID"))) {
                    return error(106);
                }
                acct.addProperty("AcceptedTermsID", termsId());
                return ok();
            case "/SecurityService.svc/DeviceAuthorizationPreCheck":
                return hasContact(acct) ? ok() : error(101);
            case "/SecurityService.svc/DeviceAuthorizationPharmacyContactMethod":
                return pharmacyContact(acct);
            case "/SecurityService.svc/DeviceAuthorizationRequest":
                return requestCode(b, acct, s);
            case "/SecurityService.svc/DeviceAuthorizationSendMessage": {
                PendingCode code = mCodes.get(s.username + "|" + s.device);
                if (code == null || code.expires < System.currentTimeMillis()) {
                    return error(103);
                }
                sendCode(acct, code.code);
                return ok();
            }
            case "/SecurityService.svc/DeviceAuthorizationValidateCode":
                return validateCode(b, acct, s);
            case "/PatientService.svc/Patient":
                return addPatient(b, acct);
            case "/PatientService.svc/PatientDelete":
                return deletePatient(b, acct);
            case "/PatientService.svc/PatientProfile":
                return pocketProfile(b, acct, s);
            case "/PatientService.svc/ReminderMedsList":
                return reminderMeds(acct, s);
            case "/RefillService.svc/PatientPrescriptions":
                return patientList(acct, s);
            case "/RefillService.svc/PickupOptions":
            case "/RefillService.svc/Refill":
                return pickupOrRefill(path.endsWith("Refill"), b, acct, s);
            default:
                return null;
        }
    }

    // ----- Accounts, sessions, terms -----

    private JsonObject login(JsonObject b) {
        JsonObject acct = account(str(b, "Username"));
        if (acct == null || !str(acct, "Password").equals(str(b, "Password"))) {
            return error(201);
        }
        String token = newSession(acct, str(b, "DeviceID"));
        int code = deviceError(acct, str(b, "DeviceID"), ids(acct).get(0));
        if (code != 0 && !hasContact(acct)) {
            code = 101;
        }
        log("login " + str(acct, "Username") + (code == 0 ? " ok" : " answered " + code));
        return person(code == 0 ? ok() : error(code), token);
    }

    private JsonObject forgot(JsonObject b) {
        String value = str(b, "Value");
        int type = b.get("ForgotRequestType").getAsInt();
        if (type != 1 && type != 2) {
            return error(402);
        }
        JsonObject acct = null;
        for (JsonElement e : mData.getAsJsonArray("Accounts")) {
            String key = type == 1 ? str(e.getAsJsonObject(), "EmailAddress") : str(e.getAsJsonObject(), "Username");
            if (key != null && value != null && key.equalsIgnoreCase(value.trim())) {
                acct = e.getAsJsonObject();
            }
        }
        if (acct == null) {
            return error(107);
        }
        if (!hasContact(acct)) {
            return error(101);
        }
        if (type == 1) {
            mLastForgotValue = str(acct, "Username");
            log("username reminder to " + contact(acct) + ": your username is " + mLastForgotValue);
        } else {
            mLastForgotValue = "Tmp" + (100000 + mRandom.nextInt(900000));
            acct.addProperty("Password", mLastForgotValue);
            log("password reset for " + str(acct, "Username") + " to " + contact(acct) + ": temporary password " + mLastForgotValue);
        }
        return ok();
    }

    /** The unregistered patient the registration details name, or the error code as an Integer. */
    private Object registrationPatient(JsonObject b, boolean mustBeFree) {
        JsonObject loc = location(str(b, "NewTechLocationID"));
        if (loc == null) {
            return 402;
        }
        JsonObject patient = findPatient(str(b, "NewTechLocationID"), null, b);
        if (patient == null) {
            return 102;
        }
        for (JsonElement e : mData.getAsJsonArray("Accounts")) {
            if (mustBeFree && ids(e.getAsJsonObject()).contains(str(patient, "PatientID"))) {
                return 104;
            }
        }
        return patient;
    }

    private JsonObject register(JsonObject b) {
        Object patient = registrationPatient(b, true);
        if (!(patient instanceof JsonObject)) {
            return error((Integer) patient);
        }
        if (account(str(b, "Username")) != null) {
            return error(108);
        }
        JsonObject acct = new JsonObject();
        acct.addProperty("Username", str(b, "Username"));
        acct.addProperty("Password", str(b, "Password"));
        acct.addProperty("PersonID", "U" + (mData.getAsJsonArray("Accounts").size() + 1));
        acct.addProperty("EmailAddress", str(b, "EmailAddress"));
        acct.addProperty("PhoneNumber", str(b, "PhoneNumber"));
        acct.addProperty("LocationID", str(b, "NewTechLocationID"));
        JsonArray ids = new JsonArray();
        ids.add(((JsonObject) patient).get("PatientID"));
        acct.add("PatientIDs", ids);
        acct.addProperty("AcceptedTermsID", termsId());
        mData.getAsJsonArray("Accounts").add(acct);
        log("registered " + str(acct, "Username") + " for patient " + str((JsonObject) patient, "PatientID"));
        return person(ok(), newSession(acct, null));
    }

    private JsonObject changeInformation(JsonObject b, JsonObject acct, Session s) {
        if (!str(acct, "Password").equals(str(b, "CurrentPassword"))) {
            return error(202);
        }
        if (str(b, "NewEmailAddress") != null) {
            acct.addProperty("EmailAddress", str(b, "NewEmailAddress"));
        }
        if (str(b, "NewPassword") != null) {
            acct.addProperty("Password", str(b, "NewPassword"));
        }
        return token(tokenOf(s));
    }

    private JsonObject changeLocation(JsonObject b, JsonObject acct, Session s) {
        Object patient = registrationPatient(b, false);
        if (!(patient instanceof JsonObject)) {
            return error((Integer) patient);
        }
        JsonArray ids = new JsonArray();
        ids.add(((JsonObject) patient).get("PatientID"));
        acct.add("PatientIDs", ids);
        acct.addProperty("LocationID", str(b, "NewTechLocationID"));
        log(str(acct, "Username") + " moved to location " + str(b, "NewTechLocationID"));
        return person(ok(), tokenOf(s));
    }

    private String newSession(JsonObject acct, String device) {
        Session s = new Session();
        s.username = str(acct, "Username");
        s.device = device;
        String token = UUID.randomUUID().toString().replace("-", "");
        mSessions.put(token, s);
        return token;
    }

    private String tokenOf(Session s) {
        for (Map.Entry<String, Session> e : mSessions.entrySet()) {
            if (e.getValue() == s) {
                return e.getKey();
            }
        }
        return null;
    }

    /** The session of the token the body carries (or is); a device id on the token updates it. */
    private Session session(JsonObject b) {
        JsonObject t = b.has("EncryptedToken") ? b : (b.get("SecurityToken") instanceof JsonObject ? b.getAsJsonObject("SecurityToken") : null);
        Session s = t == null ? null : mSessions.get(str(t, "EncryptedToken"));
        if (s != null && str(t, "DeviceID") != null && !str(t, "DeviceID").isEmpty()) {
            s.device = str(t, "DeviceID");
        }
        return s;
    }

    private JsonObject person(JsonObject result, String token) {
        JsonObject acct = account(mSessions.get(token).username);
        result.addProperty("LogonName", str(acct, "Username"));
        result.add("Location", location(str(acct, "LocationID")));
        result.addProperty("NewTechLocationID", str(acct, "LocationID"));
        result.add("SecurityToken", token(token));
        result.addProperty("RequiresAcceptanceOfTermsOfUse", !termsId().equals(str(acct, "AcceptedTermsID")));
        return result;
    }

    private JsonObject token(String token) {
        Session s = mSessions.get(token);
        JsonObject acct = account(s.username);
        JsonObject t = ok();
        t.addProperty("DeviceID", s.device);
        t.add("Location", location(str(acct, "LocationID")));
        t.addProperty("EncryptedToken", token);
        t.addProperty("PersonID", str(acct, "PersonID"));
        return t;
    }

    private String termsId() {
        return str(mData.getAsJsonObject("TermsOfUse"), "ID");
    }

    // ----- Device authorisation -----

    /** 0 when the device may see the patient (null: the account), else 301 or 302. */
    private int deviceError(JsonObject acct, String device, String patientId) {
        if (!location(str(acct, "LocationID")).get("DeviceAuthorization").getAsBoolean()) {
            return 0;
        }
        Set<String> granted = mDeviceGrants.get(str(acct, "Username") + "|" + device);
        if (granted == null || granted.isEmpty()) {
            return 301;
        }
        return patientId == null || granted.contains(patientId) ? 0 : 302;
    }

    private JsonObject requestCode(JsonObject b, JsonObject acct, Session s) {
        if (str(b, "DeviceID") != null) {
            s.device = str(b, "DeviceID");
        }
        JsonObject patient = findPatient(null, ids(acct), b);
        if (patient == null) {
            return error(102);
        }
        if (!hasContact(acct)) {
            return error(101);
        }
        PendingCode code = new PendingCode();
        code.code = Integer.toString(100000 + mRandom.nextInt(900000));
        code.patientId = str(patient, "PatientID");
        code.expires = System.currentTimeMillis() + CODE_LIFETIME;
        mCodes.put(s.username + "|" + s.device, code);
        sendCode(acct, code.code);
        JsonObject result = ok();
        result.addProperty("Disclaimer", "An access code was sent to " + contact(acct) + ". It expires in 15 minutes.");
        return result;
    }

    private void sendCode(JsonObject acct, String code) {
        mLastDeviceAuthCode = code;
        log("device authorisation code for " + str(acct, "Username") + " to " + contact(acct) + ": " + code);
    }

    private JsonObject validateCode(JsonObject b, JsonObject acct, Session s) {
        String key = s.username + "|" + s.device;
        PendingCode code = mCodes.get(key);
        if (code == null || code.expires < System.currentTimeMillis() || !code.code.equals(b.get("Code").getAsString())) {
            return error(103);
        }
        mCodes.remove(key);
        if (!mDeviceGrants.containsKey(key)) {
            mDeviceGrants.put(key, new HashSet<String>());
        }
        mDeviceGrants.get(key).add(code.patientId);
        JsonObject patient = patient(code.patientId);
        JsonObject detail = new JsonObject();
        detail.addProperty("Name", str(patient, "FirstName") + " " + str(patient, "LastName"));
        detail.addProperty("PioneerPersonID", code.patientId);
        JsonArray details = new JsonArray();
        details.add(detail);
        JsonObject result = ok();
        result.add("Details", details);
        log("device " + s.device + " authorised for " + code.patientId + " on " + s.username);
        return result;
    }

    private JsonObject pharmacyContact(JsonObject acct) {
        JsonObject loc = location(str(acct, "LocationID"));
        JsonObject result = ok();
        result.add("LocationName", loc.get("LocationName"));
        result.add("Address", loc.get("Address"));
        result.add("City", loc.get("City"));
        result.add("StateCode", loc.get("State"));
        result.add("ZipCode", loc.get("ZipCode"));
        result.add("PhoneNumber", loc.get("PhoneNumber"));
        result.add("EmailAddress", loc.get("EmailAddress"));
        result.addProperty("Disclaimer", "No e-mail address or mobile number is on file for your account. "
                + "Contact the pharmacy to add one, then authorise this device.");
        return result;
    }

    private boolean hasContact(JsonObject acct) {
        return contact(acct) != null;
    }

    /** Where codes go, masked as a message would show it: e-mail and/or mobile, or null. */
    private String contact(JsonObject acct) {
        String email = str(acct, "EmailAddress");
        String phone = str(acct, "PhoneNumber");
        List<String> to = new ArrayList<String>();
        if (email != null && email.indexOf('@') > 0) {
            to.add(email.charAt(0) + "***" + email.substring(email.indexOf('@')));
        }
        if (phone != null && phone.length() >= 4) {
            to.add("***-" + phone.substring(phone.length() - 4));
        }
        return to.isEmpty() ? null : String.join(" and ", to);
    }

    // ----- Patients, prescriptions, refills -----

    private JsonObject patientList(JsonObject acct, Session s) {
        if (deviceError(acct, s.device, null) != 0) {
            return error(301);
        }
        JsonArray patients = new JsonArray();
        for (String id : ids(acct)) {
            JsonObject p = patient(id);
            JsonObject w = new JsonObject();
            for (String key : new String[] {"PatientID", "PatientRecordNumber", "FirstName", "LastName"}) {
                w.add(key, p.get(key));
            }
            JsonArray available = new JsonArray();
            JsonArray requested = new JsonArray();
            long now = System.currentTimeMillis();
            for (JsonElement e : p.getAsJsonArray("Prescriptions")) {
                JsonObject rx = e.getAsJsonObject();
                if (rx.has("Requested") && now - rx.get("Requested").getAsLong() < 7 * DAY) {
                    requested.add(prescription(p, rx, "Refill submitted"));
                } else if (rx.get("RefillsRemaining").getAsInt() > 0 && rx.get("Expiration").getAsLong() > now) {
                    available.add(prescription(p, rx, "Refill available"));
                }
            }
            w.add("AvailableForRefillPrescriptions", available);
            w.add("PreviouslyRequestedPrescriptions", requested);
            patients.add(w);
        }
        JsonObject result = ok();
        result.add("Patients", patients);
        return result;
    }

    private JsonObject prescription(JsonObject p, JsonObject rx, String status) {
        JsonObject w = new JsonObject();
        for (String key : new String[] {"RxID", "RxNumber", "DrugName", "Directions", "NDC", "DaysSupply", "RefillsRemaining",
                "ItemImprintDescription", "ItemImprintSide1", "ItemImprintSide2"}) {
            if (rx.has(key)) {
                w.add(key, rx.get(key));
            }
        }
        w.addProperty("PatientName", str(p, "FirstName") + " " + str(p, "LastName"));
        w.addProperty("StatusText", status);
        w.add("Expiration", GSON.toJsonTree(new Date(rx.get("Expiration").getAsLong())));
        w.add("LastFilled", GSON.toJsonTree(new Date(rx.get("LastFilled").getAsLong())));
        return w;
    }

    private JsonObject addPatient(JsonObject b, JsonObject acct) {
        JsonObject patient = findPatient(str(acct, "LocationID"), null, b);
        if (patient == null) {
            return error(102);
        }
        if (ids(acct).contains(str(patient, "PatientID"))) {
            return error(104);
        }
        acct.getAsJsonArray("PatientIDs").add(patient.get("PatientID"));
        log("patient " + str(patient, "PatientID") + " added to " + str(acct, "Username"));
        return ok();
    }

    private JsonObject deletePatient(JsonObject b, JsonObject acct) {
        List<String> ids = ids(acct);
        String id = str(b, "PatientID");
        int index = ids.indexOf(id);
        if (index < 0 || !str(patient(id), "PatientRecordNumber").equals(str(b, "PatientRecordNumber"))) {
            return error(105);
        }
        if (index == 0) {
            return error(109);
        }
        acct.getAsJsonArray("PatientIDs").remove(index);
        log("patient " + id + " removed from " + str(acct, "Username"));
        return ok();
    }

    private JsonObject pocketProfile(JsonObject b, JsonObject acct, Session s) {
        String id = str(b, "PatientID");
        if (!ids(acct).contains(id)) {
            return error(105);
        }
        int denied = deviceError(acct, s.device, id);
        if (denied != 0) {
            return error(denied);
        }
        JsonObject p = patient(id);
        Map<String, String> prescribers = new LinkedHashMap<String, String>();
        JsonArray medications = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("Prescriptions")) {
            JsonObject rx = e.getAsJsonObject();
            prescribers.put(str(rx, "Prescriber"), str(rx, "PrescriberPhone"));
            medications.add(item(str(rx, "DrugName"), str(rx, "Directions")));
        }
        JsonArray prescriberItems = new JsonArray();
        for (Map.Entry<String, String> e : prescribers.entrySet()) {
            prescriberItems.add(item(e.getKey(), e.getValue()));
        }
        JsonObject profile = new JsonObject();
        profile.add("Prescribers", prescriberItems);
        profile.add("Medications", medications);
        profile.add("Allergies", p.has("Allergies") ? p.get("Allergies") : new JsonArray());
        profile.add("Insurance", p.has("Insurance") ? p.get("Insurance") : new JsonArray());
        JsonObject result = ok();
        result.add("Profile", profile);
        return result;
    }

    private JsonObject reminderMeds(JsonObject acct, Session s) {
        JsonArray collections = new JsonArray();
        for (String id : ids(acct)) {
            if (deviceError(acct, s.device, id) != 0) {
                continue;
            }
            JsonObject p = patient(id);
            JsonArray meds = new JsonArray();
            for (JsonElement e : p.getAsJsonArray("Prescriptions")) {
                JsonObject rx = e.getAsJsonObject();
                if (rx.get("Expiration").getAsLong() > System.currentTimeMillis()) {
                    JsonObject med = new JsonObject();
                    for (String key : new String[] {"DrugName", "Directions", "RxID", "NDC"}) {
                        med.add(key, rx.get(key));
                    }
                    meds.add(med);
                }
            }
            JsonObject collection = new JsonObject();
            collection.addProperty("PatientName", str(p, "FirstName") + " " + str(p, "LastName"));
            collection.add("Medications", meds);
            collections.add(collection);
        }
        JsonObject result = ok();
        result.add("ReminderMeds", collections);
        return result;
    }

    /** Pickup options for the prescriptions, or (refill) records the refill with its pickup time. */
    private JsonObject pickupOrRefill(boolean refill, JsonObject b, JsonObject acct, Session s) {
        List<JsonObject> rxs = new ArrayList<JsonObject>();
        for (JsonElement e : b.getAsJsonArray("Prescriptions")) {
            JsonObject found = null;
            for (String id : ids(acct)) {
                for (JsonElement rx : patient(id).getAsJsonArray("Prescriptions")) {
                    if (str(rx.getAsJsonObject(), "RxID").equals(str(e.getAsJsonObject(), "RxID"))) {
                        found = rx.getAsJsonObject();
                        int denied = deviceError(acct, s.device, id);
                        if (denied != 0) {
                            return error(denied);
                        }
                    }
                }
            }
            if (found == null) {
                return error(105);
            }
            rxs.add(found);
        }
        JsonObject loc = location(str(acct, "LocationID"));
        Long earliest = earliestPickup(loc);
        if (rxs.isEmpty() || earliest == null) {
            return error(rxs.isEmpty() ? 402 : 403);
        }
        JsonObject result = ok();
        if (refill) {
            Date given = date(b.get("PickupTimeGiven"));
            long pickup = given != null && given.getTime() > earliest ? given.getTime() : earliest;
            for (JsonObject rx : rxs) {
                rx.addProperty("Requested", System.currentTimeMillis());
                rx.addProperty("PickupTime", pickup);
                log("refill of Rx " + str(rx, "RxNumber") + " for " + str(acct, "Username") + ", "
                        + (b.get("IsPickup").getAsBoolean() ? "pickup at " : "delivery from ") + new Date(pickup));
            }
            result.addProperty("PickupTime", pickup);
            return result;
        }
        JsonObject holder = patient(ids(acct).get(0));
        result.addProperty("IsDeliveryAvailable", loc.get("Delivery").getAsBoolean());
        result.add("PickupTime", GSON.toJsonTree(new Date(earliest)));
        result.add("DeliveryPhoneNumber", acct.get("PhoneNumber"));
        result.add("DeliveryAddress", holder.get("Address"));
        result.add("DeliveryCity", holder.get("City"));
        result.add("DeliveryStateCode", holder.get("StateCode"));
        result.add("DeliveryZipCode", holder.get("ZipCode"));
        result.addProperty("DeliveryDisclaimer", "Deliveries leave " + str(loc, "LocationName")
                + " from the time shown; the driver calls the phone number on the account on arrival.");
        return result;
    }

    /** The first time, after the location's preparation time, at which it is open (next 14 days). */
    private static Long earliestPickup(JsonObject loc) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, loc.get("PrepMinutes").getAsInt());
        c.add(Calendar.MINUTE, (15 - c.get(Calendar.MINUTE) % 15) % 15);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < 14; i++) {
            String day = c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US);
            for (JsonElement e : loc.getAsJsonArray("LocationHours")) {
                JsonObject h = e.getAsJsonObject();
                if (h.get("Type").getAsInt() == 1 && day.equals(str(h, "Day"))) {
                    Calendar open = at(c, str(h, "Open"));
                    if (c.before(open)) {
                        c = open;
                    }
                    if (!c.after(at(c, str(h, "Close")))) {
                        return c.getTimeInMillis();
                    }
                }
            }
            c = at(c, "00:00");
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return null;
    }

    private static Calendar at(Calendar day, String hhmm) {
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.substring(0, 2)));
        c.set(Calendar.MINUTE, Integer.parseInt(hhmm.substring(3, 5)));
        return c;
    }

    // ----- Locations -----

    private JsonArray locationStates(Integer siteId) {
        JsonArray states = new JsonArray();
        for (JsonElement st : mData.getAsJsonArray("States")) {
            Map<String, JsonArray> cities = new LinkedHashMap<String, JsonArray>();
            for (JsonElement e : mData.getAsJsonArray("Locations")) {
                JsonObject loc = e.getAsJsonObject();
                if (str(loc, "State").equals(str(st.getAsJsonObject(), "Code")) && (siteId == null || loc.get("SiteID").getAsInt() == siteId)) {
                    if (!cities.containsKey(str(loc, "City"))) {
                        cities.put(str(loc, "City"), new JsonArray());
                    }
                    JsonObject r = new JsonObject();
                    for (String key : new String[] {"NewTechLocationID", "SiteID", "PharmacySoftwareType", "LocationName"}) {
                        r.add(key, loc.get(key));
                    }
                    r.addProperty("LocationAddress", str(loc, "Address") + ", " + str(loc, "City"));
                    cities.get(str(loc, "City")).add(r);
                }
            }
            if (cities.isEmpty()) {
                continue;
            }
            JsonArray cityList = new JsonArray();
            for (Map.Entry<String, JsonArray> e : cities.entrySet()) {
                JsonObject city = new JsonObject();
                city.addProperty("City", e.getKey());
                city.add("Locations", e.getValue());
                cityList.add(city);
            }
            JsonObject state = new JsonObject();
            state.add("State", st.getAsJsonObject().get("Name"));
            state.add("Cities", cityList);
            states.add(state);
        }
        return states;
    }

    // ----- Item image -----

    private void itemImage(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        Session s = mSessions.get(q.get("securityToken"));
        if (s == null || !str(account(s.username), "PersonID").equals(q.get("personID"))) {
            send(ex, 403, "text/plain", "Not authorised");
            return;
        }
        int width = Math.max(1, Math.min(2000, Integer.parseInt(q.get("width"))));
        int height = Math.max(1, Math.min(2000, Integer.parseInt(q.get("height"))));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.getHSBColor((String.valueOf(q.get("ndc")).hashCode() & 0xffff) / 65536f, 0.6f, 0.85f));
        g.fillRoundRect(width / 8, height / 4, width * 3 / 4, height / 2, height / 2, height / 2);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    // ----- Helpers -----

    private JsonObject account(String username) {
        for (JsonElement e : mData.getAsJsonArray("Accounts")) {
            if (username != null && str(e.getAsJsonObject(), "Username").equalsIgnoreCase(username.trim())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<String> ids(JsonObject acct) {
        List<String> ids = new ArrayList<String>();
        for (JsonElement e : acct.getAsJsonArray("PatientIDs")) {
            ids.add(e.getAsString());
        }
        return ids;
    }

    private JsonObject patient(String id) {
        for (JsonElement e : mData.getAsJsonArray("Patients")) {
            if (str(e.getAsJsonObject(), "PatientID").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject location(String id) {
        for (JsonElement e : mData.getAsJsonArray("Locations")) {
            if (str(e.getAsJsonObject(), "NewTechLocationID").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The patient (at the location and/or among the ids) whose last name, Rx number and birth date the body gives. */
    private JsonObject findPatient(String locationId, List<String> ids, JsonObject b) {
        String lastName = str(b, "LastName");
        String rxNumber = str(b, "RxNumber");
        Date dob = date(b.get("DateOfBirth"));
        for (JsonElement e : mData.getAsJsonArray("Patients")) {
            JsonObject p = e.getAsJsonObject();
            if ((locationId != null && !locationId.equals(str(p, "LocationID"))) || (ids != null && !ids.contains(str(p, "PatientID")))
                    || lastName == null || !str(p, "LastName").equalsIgnoreCase(lastName.trim()) || !sameDay(dob, str(p, "DateOfBirth"))) {
                continue;
            }
            for (JsonElement rx : p.getAsJsonArray("Prescriptions")) {
                if (rxNumber != null && rxNumber.trim().equals(str(rx.getAsJsonObject(), "RxNumber"))) {
                    return p;
                }
            }
        }
        return null;
    }

    /** Birth dates come as midnight GMT or as a local time of that day: either calendar date counts. */
    private static boolean sameDay(Date date, String yyyyMMdd) {
        if (date == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        if (format.format(date).equals(yyyyMMdd)) {
            return true;
        }
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date).equals(yyyyMMdd);
    }

    /** Gson's default date text, "/Date(ms)/" or milliseconds. */
    private static Date date(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        Matcher m = WCF_DATE.matcher(e.getAsString());
        if (m.matches()) {
            return new Date(Long.parseLong(m.group(1)));
        }
        return e.getAsJsonPrimitive().isNumber() ? new Date(e.getAsLong()) : GSON.fromJson(e, Date.class);
    }

    private static JsonObject item(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("Name", name);
        o.addProperty("Value", value);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("IsError", false);
        o.add("ErrorCodes", new JsonArray());
        return o;
    }

    private static JsonObject error(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("IsError", true);
        JsonArray codes = new JsonArray();
        codes.add(new JsonPrimitive(code));
        o.add("ErrorCodes", codes);
        return o;
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<String, String>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static void log(String message) {
        System.out.println("[PharmacyServer] " + message);
    }
}
