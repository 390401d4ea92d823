#!/usr/bin/env python3
"""Stand-in for the app's backend, which can't be had here: a small working server (Python 3
standard library only) for the endpoints the app's jobs use.

- /learning/api/<name>: the Api.java endpoints, JSON with the keys of JSONSchemas/*.java and
  initsdk/LiveclassSchema.java (GET query; POST form for update_live_class and signup_mobile_free).
- /learning/home/quiz_mobile_web_view[_general]/<quiz id>/<user id>: quiz pages (HTML, answers
  can be submitted; the score is kept as an analysis row).
- /learning/uploads/placeholder.png (generated PNG), /learning/uploads/sample.mp4 (the file beside
  this one: one second of solid colour), /learning/uploads/notes-<lesson id>.html,
  /learning/payment?user_id=N, /learning/course/<id>.
State lives in memory, seeded from seed.json beside this file. OTPs are "sent" by printing
`OTP for <phone>: NNNN` on the console (stand-in for the SMS gateway).

Run: python3 stubs/server/server.py [--port N]   (default 8765; 0 picks a free port)
Point the app at the printed URL (http://127.0.0.1:<port>/learning).
"""
import argparse, hashlib, html, json, os, random, re, secrets, struct, threading, time, traceback, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
LOCK = threading.RLock()
IMG = '/uploads/placeholder.png'


def make_png(w=64, h=64, rgb=(33, 118, 200)):
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    raw = (b'\0' + bytes(rgb) * w) * h
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


PNG = make_png()
with open(os.path.join(HERE, 'sample.mp4'), 'rb') as f:
    MP4 = f.read()


def walk(course):
    """Yields (subject, chapter, section) for every section of a course (free courses: no subject/chapter)."""
    for s in course.get('subjects', []):
        for ch in s['chapters']:
            for sec in ch['sections']:
                yield s, ch, sec
    for sec in course.get('sections', []):
        yield None, None, sec


def lessons_of(node):
    """All lessons under a course, subject, chapter or section."""
    if 'lessons' in node:
        return node['lessons']
    kids = node.get('subjects', []) + node.get('chapters', []) + node.get('sections', [])
    return [l for k in kids for l in lessons_of(k)]


def kind(l):
    return 'video' if 'video' in l else 'other' if 'notes' in l else 'quiz'


def ival(v):
    try:
        return int(v)
    except (TypeError, ValueError):
        return None


def norm_phone(p):
    return re.sub(r'\D', '', p or '')[-10:]


def vnum(v, n=4):
    return ([int(x) for x in re.findall(r'\d+', v or '')] + [0] * n)[:n]


class State:
    def __init__(self, seed):
        self.latest, self.care = seed['latest_app_version'], seed['customer_care_phone']
        self.courses = {c['id']: c for c in seed['courses']}
        self.users = {u['id']: dict(u, token='', completed=set(u['completed']), results=list(u['results']))
                      for u in seed['users']}
        self.notices, self.notifications = seed['notices'], seed['notifications']
        self.live = {c['id']: c for c in seed['live_classes']}
        self.gquiz = seed['general_quiz']
        self.gusers = {norm_phone(g['phone']): g for g in seed.get('general_users', [])}
        self.threads = {t['code']: t for t in seed['threads']}
        self.lessons = {l['id']: l for c in self.courses.values() for _, _, sec in walk(c) for l in sec['lessons']}
        self.otp, self.push_tokens, self.flags = {}, {}, []

    def board(self):
        return [c for c in self.courses.values() if 'subjects' in c]

    def by_token(self, t):
        return next((u for u in self.users.values() if t and u['token'] == t), None)

    def by_phone(self, p):
        p = norm_phone(p)
        return next((u for u in self.users.values() if p and norm_phone(u['phone']) == p), None)

    def send_otp(self, key, phone):
        code = '%04d' % random.SystemRandom().randrange(10000)
        self.otp[key] = code
        print('OTP for %s: %s' % (phone, code), flush=True)

    def check_otp(self, key, otp):
        if otp and self.otp.get(key) == otp:
            return self.otp.pop(key)


S = None
API = {}


class Q(dict):
    """Request parameters: a missing one reads as ''."""
    def __missing__(self, k):
        return ''

    def i(self, k):
        return ival(self[k])

    @property
    def me(self):
        return S.by_token(self['auth_token'])

    @property
    def course(self):
        return S.courses.get(self.i('course_id'))


def api(fn):
    API[fn.__name__] = fn
    return fn


# JSON shapes
def url(h, p):
    return h.base + p if p.startswith('/') else p


def user_json(h, u, **extra):
    d = {'user_id': u['id'], 'first_name': u['first_name'], 'last_name': u['last_name'], 'role': u['role'],
         'validity': 1, 'token': u['token'], 'status': '1', 'device_id': u['device_id'], 'image': url(h, IMG),
         'payment_link': '%s/payment?user_id=%d' % (h.base, u['id']), 'customer_care_phone': S.care}
    d.update(extra)
    return d


def lesson_json(h, l, u):
    v = l.get('video', '')
    return {'id': l['id'], 'title': l['title'], 'duration': l.get('duration', ''), 'lesson_type': kind(l),
            'video_type': ('Vimeo' if 'vimeo.com' in v else 'YouTube' if 'youtu' in v else 'html5') if v else '',
            'video_url': url(h, v),
            'attachment_url': '%s/uploads/notes-%d.html' % (h.base, l['id']) if 'notes' in l else '',
            'is_completed': int(bool(u and l['id'] in u['completed']))}


def section_json(h, sec, u, only=None):
    return {'id': sec['id'], 'title': sec['title'],
            'lessons': [lesson_json(h, l, u) for l in sec['lessons'] if not only or kind(l) == only]}


def node_json(h, node, u, free, with_lessons=False):
    """SubjectSchema keys for a subject, chapter or section; with_lessons adds SectionSchema's list."""
    ls = lessons_of(node)
    d = {'id': node['id'], 'title': node['title'], 'thumbnail': url(h, node.get('thumbnail', IMG)),
         'completed_lesson_number': sum(1 for l in ls if u and l['id'] in u['completed']),
         'video_count': sum(1 for l in ls if kind(l) == 'video'), 'free': free}
    if with_lessons:
        d['lessons'] = [lesson_json(h, l, u) for l in ls]
    return d


def course_json(h, c, u=None):
    ids = {l['id'] for l in lessons_of(c)}
    done = len(ids & u['completed']) if u else 0
    return {'id': c['id'], 'title': c['title'], 'thumbnail': url(h, c.get('thumbnail', IMG)), 'price': c['price'],
            'instructor_name': c['instructor_name'], 'rating': float(c['rating']),
            'number_of_ratings': c['number_of_ratings'],
            'total_enrollment': sum(1 for x in S.users.values() if x['course_id'] == c['id']),
            'shareable_link': '%s/course/%d' % (h.base, c['id']), 'course_overview_provider': 'youtube',
            'course_overview_url': 'https://www.youtube.com/watch?v=aqz-KE-bpKQ',
            'course_completion': round(100 * done / len(ids)) if ids else 0,
            'total_number_of_lessons': len(ids), 'total_number_of_completed_lessons': done}


def live_json(c):
    return {k: str(c[k]) for k in
            ('id', 'course_id', 'zoom_id', 'password', 'title', 'subject', 'fromTime', 'toTime', 'status')}


def find_subject(c, sid):
    return next((s for s in (c or {}).get('subjects', []) if s['id'] == sid), None)


FAIL, OK = {'status': 'fail'}, {'status': 'success'}


# sign-in / sign-up
@api
def login_with_phone(h, q):
    u = S.by_phone(q['phone'])
    if not u:
        return {'validity': 0, 'validity_message': 'Not registered', 'status': '0', 'user_id': 0}
    u['token'] = secrets.token_hex(16)
    S.send_otp(u['id'], u['phone'])
    return user_json(h, u)


@api
def verify_otp_new(h, q):
    u = S.users.get(q.i('user_id'))
    if not u or not S.check_otp(u['id'], q['otp']):
        return {'validity': 0, 'validity_message': 'Wrong OTP..', 'status': '0'}
    u['device_id'] = q['device_id']
    u['token'] = u['token'] or secrets.token_hex(16)
    return user_json(h, u)


@api
def otp_resend(h, q):
    u = S.by_phone(q['phone'])
    if not u:
        return {'validity': 0, 'validity_message': 'Not registered', 'status': '0'}
    S.send_otp(u['id'], u['phone'])
    return user_json(h, u)


def add_user(name, phone, course_id, **more):
    first, _, last = name.strip().partition(' ')
    uid = max(S.users, default=0) + 1
    S.users[uid] = dict(dict(id=uid, first_name=first, last_name=last.strip(), phone=phone.strip(), role='user',
                             email='', course_id=course_id, completed=set(), device_id='', token='', results=[]), **more)


@api
def signup_mobile_new(h, q):
    cid, name, phone = q.i('course_id'), q['name'], q['phone']
    if not name.strip() or not norm_phone(phone) or S.by_phone(phone) or cid not in {c['id'] for c in S.board()}:
        return FAIL
    add_user(name, phone, cid, code=q['code'], pincode=q['pincode'], district=q['district'])
    return OK


@api
def signup_mobile_free(h, q):
    email, phone = q['email'].strip().lower(), q['phone']
    if not q['name'].strip() or not email or not norm_phone(phone) or not q['password']:
        return FAIL
    if S.by_phone(phone) or any(u['email'].lower() == email for u in S.users.values()):
        return FAIL
    cid = q.i('course')
    add_user(q['name'], phone, cid if cid in S.courses else None, email=email, place=q['place'],
             school=q['school'], password=hashlib.sha256(q['password'].encode()).hexdigest())
    return OK


@api
def userdata(h, q):
    return user_json(h, q.me, status='success') if q.me else FAIL


# courses and lessons
@api
def course_list(h, q):
    return [{'id': c['id'], 'title': c['title']} for c in S.board()]


@api
def free_courses(h, q):
    return [course_json(h, c) for c in S.courses.values() if c['price'] == 'Free']


@api
def general_courses(h, q):
    return [course_json(h, c) for c in S.board()]


@api
def category_wise_course(h, q):
    return [course_json(h, c) for c in S.courses.values() if c.get('category_id') == q.i('category_id')]


@api
def my_courses(h, q):
    c = q.me and S.courses.get(q.me['course_id'])
    return [course_json(h, c, q.me)] if c else []


@api
def sections(h, q):
    u, c = q.me, q.course
    if not c:
        return []
    if 'subjects' in c:
        return [node_json(h, s, u, 'on' if any(ch['free'] == 'on' for ch in s['chapters']) else 'off', True)
                for s in c['subjects']]
    return [node_json(h, sec, u, 'on', True) for sec in c['sections']]


@api
def sections_chapter_by_subject(h, q):
    u = q.me
    s = find_subject(q.course, q.i('subject_id'))
    return [node_json(h, ch, u, ch['free']) for ch in s['chapters']] if s else []


@api
def sections_lesson_new(h, q):
    u, c, chid = q.me, q.course, q.i('chapter_id')
    return [section_json(h, sec, u) for _, ch, sec in walk(c or {}) if ch and ch['id'] == chid]


@api
def sections_att(h, q):
    u = q.me
    s = find_subject(q.course, q.i('subject_id'))
    secs = [section_json(h, sec, u, 'other') for ch in (s or {}).get('chapters', []) for sec in ch['sections']]
    return [sec for sec in secs if sec['lessons']]


@api
def sections_free(h, q):
    c = q.course
    return [section_json(h, sec, None) for _, _, sec in walk(c or {})]


@api
def save_course_progress(h, q):
    u, lid = q.me, q.i('lesson_id')
    if not u or lid not in S.lessons:
        return FAIL
    p = 1 if q['progress'] == '1' else 0
    (u['completed'].add if p else u['completed'].discard)(lid)
    return {'lesson_id': lid, 'progress': p}


# home: settings, notices, tokens, reports, notifications
@api
def system_settings(h, q):
    return {'thumbnail': url(h, IMG)}


@api
def get_scroll_text(h, q):
    return [{'subject': n['subject'], 'title': n['title']}
            for n in S.notices if q.me and n['course_id'] == q.me['course_id']]


@api
def app_version(h, q):
    sent = q['app_version']
    if sent and vnum(sent) < vnum(S.latest):
        return {'status': 1, 'latest_version': S.latest, 'message': 'A new version (%s) is available.' % S.latest}
    return {'status': 0, 'latest_version': S.latest}


@api
def add_notification_token(h, q):
    u = q.me
    if not u or not q['token']:
        return FAIL
    S.push_tokens[u['id']] = q['token']
    return OK


@api
def send_flag_error(h, q):
    u = q.me
    if not u or not q['message'].strip():
        return FAIL
    S.flags.append({'user_id': u['id'], 'message': q['message']})
    return OK


@api
def get_notification(h, q):
    return [{'id': str(n['id']), 'title': n['title'], 'description': n['description']}
            for n in S.notifications if q.me and n['course_id'] == q.i('course_id')]


# live classes
@api
def zoom(h, q):
    return [live_json(c) for c in S.live.values() if q.me and c['course_id'] == q.me['course_id']]


@api
def zoom_teacher(h, q):
    return [live_json(c) for c in S.live.values() if q.me and c['course_id'] == q.i('course_id')]


@api
def update_live_class(h, q):
    c, zid, pwd = S.live.get(q.i('id')), re.sub(r'\s', '', q['zoom_id']), q['password']
    if not c or not q.me or not zid:
        return FAIL
    c.update(zoom_id=zid, password=pwd, status='started')
    return {'status': 'success', 'start_url': 'https://zoom.us/s/%s?pwd=%s' % (quote(zid), quote(pwd))}


# course switching, analysis, chat
@api
def get_enroled_course(h, q):
    return course_list(h, q) if q.me else []


@api
def enrol_new(h, q):
    u, cid = q.me, q.i('course_id')
    if not u or cid not in {c['id'] for c in S.board()}:
        return FAIL
    u['course_id'] = cid
    return OK


@api
def get_analysis(h, q):
    u = S.users.get(q.i('user_id'))
    if not u:
        return []
    rows = list(u['results'])
    c = S.courses.get(u['course_id'])
    for s in c and (c.get('subjects') or [c]) or []:
        ls = lessons_of(s)
        rows.append({'title': '%s - lessons completed' % s['title'],
                     'result': '%d/%d' % (sum(1 for l in ls if l['id'] in u['completed']), len(ls))})
    return rows


def name_of(uid):
    u = S.users.get(uid)
    return ('%s %s' % (u['first_name'], u['last_name'])).strip() if u else 'User %s' % uid


@api
def get_message_list(h, q):
    uid = q.i('user_id')
    return [{'message_thread_code': t['code'], 'title': t['title'],
             'last_message': t['messages'][-1]['message'] if t['messages'] else ''}
            for t in S.threads.values() if uid in t['users']]


@api
def get_messages(h, q):
    t = S.threads.get(q['message_thread_code'])
    return [{'sender': name_of(m['sender']), 'message': m['message'],
             'timestamp': m['timestamp']} for m in (t or {}).get('messages', [])]


@api
def send_reply_message(h, q):
    t, uid, msg = S.threads.get(q['message_thread_code']), q.i('userID'), q['message'].strip()
    if not t or not msg or uid not in t['users']:
        return FAIL
    t['messages'].append({'sender': uid, 'message': msg, 'timestamp': time.strftime('%Y-%m-%d %H:%M')})
    return OK


# general quiz
@api
def get_general_quiz(h, q):
    return {'id': S.gquiz['id'], 'title': S.gquiz['title'], 'sub_title': S.gquiz['sub_title']}


@api
def general_check_phone(h, q):
    p = norm_phone(q['phone'])
    if not p:
        return FAIL
    g = S.gusers.get(p)
    if g:
        return {'status': '1', 'quiz_id': str(S.gquiz['id']), 'user': {'id': str(g['id']), 'status': '1'}}
    S.send_otp(('g', p), q['phone'])
    return {'status': '0'}


@api
def general_register(h, q):
    p, qid = norm_phone(q['phone']), str(S.gquiz['id'])
    if not p or not S.check_otp(('g', p), q['otp']):
        return {'quiz_id': qid, 'user': {'id': '0', 'status': '0'}}
    g = S.gusers.get(p)
    if not g:
        g = S.gusers[p] = {'id': max([g['id'] for g in S.gusers.values()] + [1000]) + 1, 'phone': q['phone'],
                           'name': q['name'], 'course_id': q.i('course_id'), 'school': q['school'], 'results': []}
    return {'quiz_id': qid, 'user': {'id': str(g['id']), 'status': '1'}}


# HTML pages
def page(title, body):
    return ('<!doctype html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width,'
            'initial-scale=1"><title>%s</title></head><body style="font-family:sans-serif;margin:16px">'
            '<h2>%s</h2>%s</body></html>' % (html.escape(title), html.escape(title), body))


def quiz_page(title, questions, who, results, form):
    e = html.escape
    if form:  # submitted answers: score them and keep the result
        score = sum(1 for i, qn in enumerate(questions) if form.get('q%d' % i) == [str(qn[2])])
        res = '%d/%d' % (score, len(questions))
        results[:] = [r for r in results if r['title'] != title] + [{'title': title, 'result': res}]
        return page(title, '<p>%s, your score: <b>%s</b></p>' % (e(who), res))
    qs = ''.join('<p><b>%d. %s</b><br>%s</p>' % (i + 1, e(qn[0]), '<br>'.join(
        '<label><input type="radio" name="q%d" value="%d"> %s</label>' % (i, j, e(o)) for j, o in enumerate(qn[1])))
        for i, qn in enumerate(questions))
    return page(title, '<p>Attempting as <b>%s</b></p><form method="post">%s<button>Submit</button></form>'
                % (e(who), qs))


def html_route(h, path, q, form):
    m = re.fullmatch(r'/home/quiz_mobile_web_view(_general)?/(\d+)/(\d+)', path)
    if m:
        qid, uid = int(m[2]), int(m[3])
        if m[1]:
            g = next((g for g in S.gusers.values() if g['id'] == uid), None)
            if g and qid == S.gquiz['id']:
                return quiz_page(S.gquiz['title'], S.gquiz['questions'], g['name'], g['results'], form)
        else:
            l, u = S.lessons.get(qid), S.users.get(uid)
            if l and u and kind(l) == 'quiz':
                return quiz_page(l['title'], l['questions'], name_of(uid), u['results'], form)
        return None
    m = re.fullmatch(r'/uploads/notes-(\d+)\.html', path)
    if m:
        l = S.lessons.get(int(m[1]))
        return page(l['title'], '<p>%s</p>' % html.escape(l['notes'])) if l and 'notes' in l else None
    if path == '/payment':
        u = S.users.get(q.i('user_id'))
        c = S.courses.get(u['course_id']) if u else None
        if c:
            return page('Payment', '<p>%s: %s, %s</p><p>Online payment is not available on this server.</p>'
                        % tuple(map(html.escape, (name_of(u['id']), c['title'], c['price']))))
    m = re.fullmatch(r'/course/(\d+)', path)
    if m and int(m[1]) in S.courses:
        c = S.courses[int(m[1])]
        items = ''.join('<li>%s</li>' % html.escape(s['title']) for s in c.get('subjects', c.get('sections', [])))
        return page(c['title'], '<p>By %s - %s</p><ul>%s</ul>' % (html.escape(c['instructor_name']), c['price'], items))
    return None


# HTTP
class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.serve({})

    def do_POST(self):
        n = int(self.headers.get('Content-Length') or 0)
        self.serve(parse_qs(self.rfile.read(n).decode('utf-8', 'replace'), keep_blank_values=True))

    def serve(self, form):
        parts = urlsplit(self.path)
        q = Q((k, v[-1]) for k, v in parse_qs(parts.query, keep_blank_values=True).items())
        q.update({k: v[-1] for k, v in form.items()})
        self.base = 'http://%s/learning' % (self.headers.get('Host') or '127.0.0.1:%d' % self.server.server_port)
        path = parts.path.rstrip('/')
        code, ctype, body = 404, 'application/json; charset=utf-8', {'status': 'fail', 'message': 'not found'}
        try:
            with LOCK:
                if path.startswith('/learning/api/') and path[14:] in API:
                    code, body = 200, API[path[14:]](self, q)
                elif path == '/learning' + IMG:
                    code, ctype, body = 200, 'image/png', PNG
                elif path == '/learning/uploads/sample.mp4':
                    code, ctype, body = 200, 'video/mp4', MP4
                elif path.startswith('/learning/'):
                    text = html_route(self, path[9:], q, form)
                    if text is not None:
                        code, ctype, body = 200, 'text/html; charset=utf-8', text
        except Exception:
            traceback.print_exc()
            code, body = 500, {'status': 'fail', 'message': 'server error'}
        if ctype.startswith('application/json'):
            body = json.dumps(body, ensure_ascii=False)
        data = body.encode('utf-8') if isinstance(body, str) else body
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_request(self, code='-', size='-'):
        print('%s %s -> %s' % (self.command, self.path, code), flush=True)

    def log_message(self, fmt, *args):
        print(fmt % args, flush=True)


def main():
    global S
    ap = argparse.ArgumentParser(description='Stand-in backend for the Phoenix LMS app.')
    ap.add_argument('--port', type=int, default=8765)
    ap.add_argument('--seed', default=os.path.join(HERE, 'seed.json'))
    args = ap.parse_args()
    with open(args.seed, encoding='utf-8') as f:
        S = State(json.load(f))
    srv = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    print('Serving on http://127.0.0.1:%d/learning' % srv.server_address[1], flush=True)
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        srv.server_close()


if __name__ == '__main__':
    main()
