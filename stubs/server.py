# Stand-in for the Starry app's backend (both hosts of utils/AppUtils.kt, https://portal.example and
# https://devapi.example) for local runs and tests. It answers every AppUtils endpoint by path from
# data.json beside this file and keeps its state (likes, comments, approvals, cancelled tickets,
# meetings and leaves, submitted regularizations, SOS alerts) in memory.
# Start: python3 stubs/server.py [PORT] [DATA]   (PORT defaults to 8089, DATA to stubs/data.json)
import hashlib
import json
import os
import re
import string
import struct
import sys
import threading
import time
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8089
DATA = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json")
with open(DATA, encoding="utf-8") as f:
    D = json.load(f)
BASE = "http://127.0.0.1:%d" % PORT
LOCK = threading.Lock()

likes = {k: list(v) for k, v in D["likes"].items()}
comments = [dict(c) for c in D["comments"]]
decisions, sos_alerts, myth_turn = [], [], [0]
DONE = {"approvals": set(), "leaves": set(), "regularizations": set(), "tickets": set(), "meetings": set()}
KEY = {"approvals": lambda a: (a["employee ID"], a["leave From"], a["leave To"]),
       "leaves": lambda l: (l["leave_From"], l["leave_To"]),
       "regularizations": lambda r: r["roster_Date"],
       "tickets": lambda t: t["problemId"], "meetings": lambda t: t["problemId"]}
PREFIXES = ("HR_QUERY:", "REJECT_REASON:", "CANCEL_REASON:", "REG_SUBMIT:", "ZOOM_TOPIC:", "GUIDELINES_HTML:")
DATE = r"\d{2}-[A-Za-z]{3}-\d{4}"


class Blank(dict):
    def __missing__(self, key):
        return ""


def fill(text, *args, **names):
    """Fills {0}, {1}.. and {name} placeholders; missing ones become empty."""
    return string.Formatter().vformat(text, list(args) + [""] * 8, Blank(names))


def absolute(o):
    """Turns the data's relative image paths (/images/..) into this server's own address."""
    if isinstance(o, str):
        return re.sub(r'(?<![^"\'|])/images/', BASE + "/images/", o)
    if isinstance(o, list):
        return [absolute(x) for x in o]
    if isinstance(o, dict):
        return {k: absolute(v) for k, v in o.items()}
    return o


def user(emp):
    return next((u for u in D["users"] if u["empID"] == emp), None)


def name_of(emp):
    u = user(emp)
    return u["displayName"] if u else emp


def current(name, emp=None):
    """A list of the data without what was decided (by this approver), cancelled or submitted since the start."""
    k = KEY.get(name)
    return [x for x in D["lists"][name] if not k or k(x) not in DONE[name] and (emp, k(x)) not in DONE[name]]


def version(v):
    return tuple(int(x) for x in re.findall(r"\d+", str(v))) or (0,)


def login(body, qs):
    name, password = str(body.get("username", "")).strip().lower(), body.get("password", "")
    u = next((u for u in D["users"] if name in (u["username"].lower(), u["mail"].lower())), None)
    if not name or not password:
        return {"status": False, "message": "Please enter your username and password."}
    if u is None or u["password"] != password:
        return {"status": False, "message": "Invalid username or password."}
    return {"status": True, "user": {k: u[k] for k in ("displayName", "empID", "mail")}}


def check_version(body, qs):
    v, sent = D["version"], str(body.get("version", ""))
    if version(sent) >= version(v["versionNumber"]):
        return {"isValidVersion": True}
    return {"isValidVersion": False, "versionDetails": {
        "userMessage": fill(v["userMessage"], v["versionNumber"], sent), "versionNumber": v["versionNumber"],
        "isForceUpdateRequired": version(sent) < version(v["minimumVersion"]), "downloadLink": v["downloadLink"]}}


def set_version(body, qs):
    """Raises or restores the current and minimum version that CHECK_VERSION_URL compares with; answers the old ones."""
    old = dict(D["version"])
    D["version"].update({k: str(body[k]) for k in ("versionNumber", "minimumVersion") if k in body})
    return old


def speech(q, who):
    """One bot speech for the query: plain text, or a JSON-object string as the chat reads it."""
    B = D["bot"]
    R = B["received"]
    for p in PREFIXES:
        if q.upper().startswith(p):
            value = q[len(p):].strip()
            parts = [s.strip() for s in value.split(",")]
            if p == "CANCEL_REASON:" and len(parts) > 2:
                DONE["leaves"].add((parts[1], parts[2]))
            if p == "REG_SUBMIT:":
                DONE["regularizations"].add(parts[0])
            return fill(R[p], value, *parts)
    m = re.fullmatch("(%s) , (%s)" % (DATE, DATE), q)
    if m:
        return fill(R["DATE_RANGE"], m[1], m[2])
    if re.fullmatch(DATE, q):
        return fill(R["DATE"], q)
    if re.fullmatch(r"\d{2}:\d{2} \S.*", q):
        return fill(R["TIME"], q)
    reply = B["replies"].get(q.lower())
    while isinstance(reply, str) and reply.startswith("="):
        reply = B["replies"].get(reply[1:])
    if reply is None:
        return fill(B["unknown"], q)
    if isinstance(reply, str):
        return fill(reply, q, **who)
    reply = dict(reply)
    empty, values, count = reply.pop("empty", None), reply.get("COMPONENT_VALUES"), ""
    if isinstance(values, str) and values.startswith("@"):
        reply["COMPONENT_VALUES"] = current(values[1:], who.get("empID"))
        count = len(reply["COMPONENT_VALUES"])
        if not count and empty:
            return fill(empty, q, **who)
    if "textResponse" in reply:
        reply["textResponse"] = fill(reply["textResponse"], q, count=count, **who)
    return json.dumps(reply)


def bot(body, qs):
    who = body.get("user") if isinstance(body.get("user"), dict) else {}
    return {"messages": [{"speech": speech(str(body.get("queryText", "")).strip(), who)}]}


def approval(body, qs):
    key = (body.get("selectedEmpId"), body.get("startDate"), body.get("endDate"))
    if not any(KEY["approvals"](a) == key for a in current("approvals", body.get("empID"))):
        return {"success": False, "message": "No pending request of %s from %s to %s." % key}
    DONE["approvals"].add((body.get("empID"), key))
    decisions.append(dict(body, time=int(time.time() * 1000)))
    action = str(body.get("leaveAction", "")).lower().rstrip("e") + "ed"
    reason = ": %s" % body["leaveReason"] if body.get("leaveReason") else ""
    return {"success": True, "message": "%s of %s %s%s." % (body.get("leaveType"), name_of(key[0]), action, reason)}


def cancel(name, ident):
    item = next((t for t in current(name) if t["problemId"] == str(ident)), None)
    if item:
        DONE[name].add(item["problemId"])
    return item


def cancel_ticket(body, qs):
    t = cancel("tickets", body.get("ticketNumber"))
    return {"success": True, "message": "Ticket %s cancelled." % t["problemId"]} if t else \
        {"success": False, "message": "No open ticket %s." % body.get("ticketNumber")}


def cancel_meeting(body, qs):
    t = cancel("meetings", body.get("meetingId"))
    return {"success": True, "textResponse": fill(D["bot"]["received"]["MEETING_CANCELLED"], t["problemId"], t["title"])} if t else \
        {"success": False, "message": "No scheduled meeting %s." % body.get("meetingId")}


def sos(body, qs):
    u = user(body.get("empID"))
    if u is None:
        return {"success": False, "message": "Unknown employee %s." % body.get("empID")}
    sos_alerts.append({"empID": u["empID"], "time": int(time.time() * 1000)})
    return {"success": True, "textResponse": fill(D["sos"], count=len(sos_alerts), **u)}


def myth(body, qs):
    m = D["myths"][myth_turn[0] % len(D["myths"])]
    myth_turn[0] += 1
    return {"success": True, "text": m["text"], "url": m["image"]}


def newsletter(ident):
    return next((n for n in D["newsletters"] if ident in (n["datetime"], n["_id"])), None)


def newsletter_list(body, qs, emp):
    out = []
    for n in sorted(D["newsletters"], key=lambda n: -int(n["datetime"])):
        k = n["datetime"]
        out.append(dict({f: v for f, v in n.items() if f != "longMessage"}, likeCount=len(likes.get(k, [])),
                        likeStatus=emp in likes.get(k, []), commentsCount=len(live_comments(k))))
    return out


def newsletter_by_id(body, qs):
    n = newsletter(qs.get("newsletterid", ""))
    if n is None:
        return 404, {"message": "No newsletter %s." % qs.get("newsletterid")}
    out = {f: n[f] for f in ("_id", "topicType", "topic", "title", "pushMessage", "longMessage", "externalURL", "imageURL",
                             "datetime", "sender", "expiryDate", "subheading", "newsletterBy", "employeeId", "status")}
    return dict(out, footerImg=n["footerImageURL"], headerImg=n["headerImageURL"], videoUrl=n["videoURL"])


def like(body, qs, add=True):
    n, emp = newsletter(str(body.get("newsletterId"))), body.get("empID")
    if n is None or user(emp) is None:
        return {"status": "Error", "message": "Unknown newsletter or employee."}
    who = likes.setdefault(n["datetime"], [])
    if add and emp not in who:
        who.append(emp)
    if not add and emp in who:
        who.remove(emp)
    return {"status": "Success", "likeCount": len(who)}


def live_comments(k):
    return [c for c in comments if c["newsletterId"] == k and not c["deleted"]]


def fetch_comments(body, qs, ident):
    n = newsletter(ident)
    if n is None:
        return 404, {"message": "No newsletter %s." % ident}
    return [dict(c, empName=name_of(c["empID"])) for c in sorted(live_comments(n["datetime"]), key=lambda c: -c["datetime"])]


def post_comment(body, qs):
    n, emp, text = newsletter(str(body.get("newsletterId"))), body.get("empID"), str(body.get("commentText", "")).strip()
    if n is None or user(emp) is None or not text:
        return {"status": "Error", "message": "Unknown newsletter or employee, or an empty comment."}
    cid = "c%d" % (len(comments) + 1)
    comments.append({"_id": cid, "commentId": cid, "empID": emp, "empName": name_of(emp), "newsletterId": n["datetime"],
                     "commentText": text, "datetime": int(time.time() * 1000), "deleted": False})
    return {"status": "Success", "commentId": cid}


def delete_comment(body, qs):
    c = next((c for c in comments if c["commentId"] == body.get("commentId") and not c["deleted"]), None)
    if c is None:
        return {"status": "Error", "message": "No comment %s." % body.get("commentId")}
    c["deleted"] = True
    return {"status": "Success"}


def who_liked(body, qs, ident):
    n = newsletter(ident)
    if n is None:
        return 404, {"message": "No newsletter %s." % ident}
    return [name_of(e) for e in likes.get(n["datetime"], [])]


def notifications(body, qs, emp):
    mine = [n for n in D["notifications"] if n["employeeId"] in ("allindia", emp)]
    return sorted(mine, key=lambda n: -int(n["datetime"]))


def notification_by_id(body, qs):
    ident = qs.get("notifid", "")
    n = next((n for n in notifications(body, qs, qs.get("empid", "")) if ident in (n["datetime"], n["_id"])), None)
    return n if n else (404, {"message": "No notification %s." % ident})


ROUTES = [
    ("POST", "/botlogin", login),
    ("POST", "/checkversion", check_version),
    ("POST", "/stub/version", set_version),
    ("POST", "/bslbotfulfullment", bot),
    ("POST", "/submitapproval", approval),
    ("POST", "/cancelServiceTicket", cancel_ticket),
    ("POST", "/cancelZoomMeeting", cancel_meeting),
    ("POST", "/SendSOS", sos),
    ("POST", "/getMythBuster", myth),
    ("GET", "/getNewsletterList/(.+)", newsletter_list),
    ("GET", "/(?:NewsletterDetails|api/v1/getNewsLetterById)", newsletter_by_id),
    ("GET", "/fetchComments/(.+)", fetch_comments),
    ("GET", "/whoLikedNewsletter/(.+)", who_liked),
    ("POST", "/api/v1/likeNewsletter", like),
    ("POST", "/api/v1/dislikeNewsletter", lambda body, qs: like(body, qs, add=False)),
    ("POST", "/api/v1/postComment", post_comment),
    ("POST", "/api/v1/deleteComment", delete_comment),
    ("GET", "/api/v1/getInappNotifications/(.+)", notifications),
    ("GET", "/api/v1/getNotificationById", notification_by_id),
]


def png(name, w=160, h=100):
    """A solid-colour PNG whose colour comes from the name."""
    rgb = bytes(64 + b % 160 for b in hashlib.md5(name.encode()).digest()[:3])

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress((b"\x00" + rgb * w) * h)) + chunk(b"IEND", b""))


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.route("GET")

    def do_POST(self):
        self.route("POST")

    def route(self, method):
        url = urlsplit(self.path)
        path, qs = unquote(url.path).rstrip("/"), {k: v[0] for k, v in parse_qs(url.query).items()}
        if method == "GET" and re.fullmatch(r"/images/[^/]+\.png", path):
            return self.send(200, png(path[8:-4]), "image/png")
        for m, pattern, fn in ROUTES:
            found = re.fullmatch(pattern, path)
            if found and m == method:
                try:
                    body = json.loads(self.rfile.read(int(self.headers.get("Content-Length") or 0)) or b"{}")
                    with LOCK:
                        out = fn(body if isinstance(body, dict) else {}, qs, *found.groups())
                except (ValueError, KeyError, TypeError) as e:
                    out = 400, {"message": "Bad request: %s" % e}
                code, out = out if isinstance(out, tuple) else (200, out)
                return self.send(code, json.dumps(absolute(out)).encode())
        self.send(404, json.dumps({"message": "No endpoint %s %s" % (method, path)}).encode())

    def send(self, code, data, kind="application/json; charset=utf-8"):
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", PORT), Handler)
    BASE = "http://127.0.0.1:%d" % server.server_address[1]
    print("Starry stand-in backend on %s (data: %s)" % (BASE, DATA), flush=True)
    server.serve_forever()
