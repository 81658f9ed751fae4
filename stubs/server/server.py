#!/usr/bin/env python3
"""The stub server: a small stand-in, run on this machine, for the servers the app names (the channel
API and item CDN of Api's @Host values, link preview, image and video upload, URIManager's sign-in
host, the emoticon API and the web-page hosts). Its state lives in memory, seeded with one account
here and with what each part of the app adds in its stubs/server/api_<part>.py.

src/test/java/com/kakao/channel/host/StubServer.java starts it for Robolectric runs:

    server.py <keys.json> <hosts file> <trust store> <trust store password>

keys.json holds the app's key constants (StringKeySet, BaseStringKeySet, CompositeStringKeySet) by
name: form fields, header names and some values are those opaque tokens, so the handlers below name
them as K.<constant>. The server listens on a loopback address of its own, on 443 (TLS, with a
certificate it makes for all the host names, put in the trust store) and 80, and writes the hosts
file that points every name there; the test JVM reads both through surefire's argLine.

stdin takes commands: reset (the state back to the seed), expire (every access token expires),
sync (nothing), and those the api_*.py files add to COMMANDS. stdout says READY <address>, then
REQ <method> <host><path> <status> for each request, MSG <to> <text> for each SMS or mail it sends,
and OK <command> when a command is done. It stops when stdin closes.

An endpoint is a function under @route(method, host, path); path parts in braces come as arguments.
CHECKS run before it on every request (a service under maintenance, a host that is down).
It returns the JSON body (None for an empty one, Raw for another type) or raises Fail; req.account is the signed-in
account, and req.out_headers takes extra response headers.
"""
import glob
import json
import os
import random
import re
import secrets
import ssl
import subprocess
import sys
import threading
import time
import traceback
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

API = 'channel-api.example'
LOGIN = 'login.example'
HOSTS = [API, 'item-cdn.example', 'link-preview.example', 'image-upload.example', 'video-upload.example',
         LOGIN, 'emoticon-api.example', 'www.channel.example', 'support.channel.example',
         'corp.channel.example', 'cdn.channel.example', 'ch-api.example', 'service-api.example',
         'channel-host.example', 'api.channel.example', 'story-item.cdn.example', 'kakao.com',
         'item-store.example']

SEED_EMAIL = 'owner@channel.example'
SEED_PASSWORD = 'channel1234'
TOKEN_LIFETIME = 3600  # seconds
CHANNEL_LIMIT = 3  # channels an account may be master of (CreateHostHandlerFactory's alert)

# ErrorModel.Code
AGREEMENT_REQUIRED = -301
NOT_STORY_USER = -1
NOT_VERIFIED_EMAIL = -300
NOT_PLUS_USER = -302
PLUS_NEED_MIGRATION = -37118
REQUIRE_EMAIL = -20004


class Keys(dict):
    __getattr__ = dict.__getitem__


K = Keys()
LOCK = threading.RLock()
ROUTES = []
state = {}


def now():
    return datetime.now(timezone.utc).isoformat(timespec='seconds')


SEEDERS = []  # each area file's additions to the seed: fn(state)
COMMANDS = {}  # each area file's stdin commands, for tests: name -> fn(state)
CHECKS = []  # each area file's checks of every request before its endpoint: fn(req), may raise Fail or Drop


def offline(req):
    """The phone's network is off (Device's network step): no request gets an answer."""
    if state.get('offline'):
        raise Drop()


CHECKS.append(offline)
COMMANDS['offline'] = lambda state: state.update(offline=True)
COMMANDS['online'] = lambda state: state.update(offline=False)


def seed():
    state = {
        'accounts': [{'id': 1, 'email': SEED_EMAIL, 'password': SEED_PASSWORD, 'name': 'Owner', 'birthday': None,
                      'phone': None, 'secondary_email': None, 'secondary_phone': None, 'created_at': now(),
                      'agreed': False, 'need_verify': False}],
        'members': [],  # an account's place in a channel, as the app reads Member, with the account's id
        'notifications': [],  # account, read
        'access': {},  # access token: account, expires
        'refresh': {},  # refresh token: account
    }
    for seeder in SEEDERS:
        seeder(state)
    return state


class Raw:
    """A reply body that is not JSON: an image, a web page, a file."""

    def __init__(self, content_type, data):
        self.content_type = content_type
        self.data = data


class Drop(Exception):
    """No answer: the connection closes, as when the host is down."""


class Fail(Exception):
    """An error reply in the shape the app parses (ErrorModel: error_code, error_message, error)."""

    def __init__(self, status, message, code=None, error=None):
        super().__init__(message)
        self.status = status
        self.body = {'error_message': message}
        if code is not None:
            self.body['error_code'] = code
        if error is not None:
            self.body['error'] = error


def route(method, host, path, auth=True):
    pattern = re.compile('^' + re.sub(r'\{(\w+)\}', r'(?P<\1>[^/]+)', path) + '$')

    def add(handler):  # a path without parts in braces goes before those with: /sp/profiles/email_required
        ROUTES.insert(0 if '{' not in path else len(ROUTES), (method, host, pattern, auth, handler))
        return handler
    return add


def account_by_id(account_id):
    return next(a for a in state['accounts'] if a['id'] == account_id)


def authorize(req):
    value = req.headers.get(K.Authorization) or ''
    entry = state['access'].get(value[len('Bearer '):]) if value.startswith('Bearer ') else None
    if entry is None or entry['expires'] < time.time():
        raise Fail(401, 'The access token is missing, wrong or expired.', error='invalid_token')
    return account_by_id(entry['account'])


def issue(account, refresh=None):
    """Tokens for the account. A session lasts TOKEN_LIFETIME, refreshed or not, unless the account
    sets its own 'session' (seconds): then the refresh token ends with the first access token."""
    lifetime = account.get('session', TOKEN_LIFETIME)
    access = secrets.token_hex(16)
    state['access'][access] = {'account': account['id'], 'expires': time.time() + lifetime}
    if refresh is None:
        refresh = secrets.token_hex(16)
        state['refresh'][refresh] = {'account': account['id'], 'expires': time.time() + lifetime
                                     if 'session' in account else None}
    return {'access_token': access, 'refresh_token': refresh, 'token_type': 'bearer', 'expires_in': lifetime}


def listing(req, items, since=None, count=None):
    """A page of a list: the items after the one whose id is since, at most count of them. The last
    page carries the end-of-stream header (ListApiUtil)."""
    start = 0
    if since is not None:
        start = next((i + 1 for i, item in enumerate(items) if str(item['id']) == str(since)), len(items))
    end = len(items) if count is None else min(len(items), start + int(count))
    if end == len(items):
        req.out_headers[K.X_Kakao_EOS] = 'true'
    return items[start:end]


def profile(account):
    return {'id': account['id'], 'display_name': account['name']}


def memberships(account):
    """The channels the account has joined (api_home.py's member_json)."""
    return [member_json(m) for m in state['members'] if m['account'] == account['id'] and m['status'] == 'registered']


# Sign-in (AuthApi): the password grant and the refresh grant.
@route('POST', LOGIN, '/oauth/token', auth=False)
def token(req):
    grant = req.form.get(K.grant_type)
    if grant == 'password':
        account = next((a for a in state['accounts'] if req.form.get(K.username) in (a['email'], a.get('login'))
                        and a['password'] == req.form.get(K.password)), None)
        if account is None:
            raise Fail(400, 'The e-mail or the password is wrong.', error='invalid_grant')
        return issue(account)
    if grant == K.refresh_token:
        entry = state['refresh'].get(req.form.get(K.refresh_token))
        if entry is None or (entry['expires'] or float('inf')) < time.time():
            raise Fail(400, 'The refresh token is unknown or revoked.', error='invalid_grant')
        return issue(account_by_id(entry['account']), req.form.get(K.refresh_token))
    raise Fail(400, 'The grant type is not supported.', error='unsupported_grant_type')


@route('POST', API, '/sp/logout')
def logout(req):
    for tokens in (state['access'], state['refresh']):
        for key in [k for k, v in tokens.items() if v['account'] == req.account['id']]:
            del tokens[key]


# The app's action logs (ScreenFlowLogger), sent signed in or not; kept nowhere.
@route('POST', API, '/sp/logs', auth=False)
def logs(req):
    return None


# The account
@route('GET', API, '/sp/settings/personal_profile')
def personal_profile(req):
    """The account check: the first thing the signed-in account lacks, as an error the app routes."""
    a = req.account
    if not a.get('story', True):
        raise Fail(403, 'This account has no KakaoStory profile.', code=NOT_STORY_USER)
    if a.get('migrate'):
        raise Fail(403, 'This account is to be moved to the new channel service.', code=PLUS_NEED_MIGRATION)
    if not a.get('channel_user', True):
        raise Fail(403, 'This account has not joined the channel service yet.', code=NOT_PLUS_USER)
    if not a['email']:
        raise Fail(403, 'This account has no e-mail address.', code=REQUIRE_EMAIL)
    if not a.get('verified', True):
        raise Fail(403, 'The e-mail address of this account is not verified yet.', code=NOT_VERIFIED_EMAIL)
    if not a['agreed']:
        raise Fail(403, 'The terms of service and the privacy policy are to be agreed to first.', code=AGREEMENT_REQUIRED)
    return {'id': a['id'], 'email': a['email'], 'birthday': a['birthday'], 'need_verify': a['need_verify']}


@route('GET', API, '/sp/settings/user')
def user(req):
    a = req.account
    return {'name': a['name'], 'phone': a['phone'], 'secondary_email': a['secondary_email'],
            'secondary_phone': a['secondary_phone'], 'created_at': a['created_at'], 'personal_profile': profile(a)}


@route('GET', API, '/sp/settings')
def settings(req):
    masters = sum(1 for m in memberships(req.account) if m['role'] == 'master')
    return {'channel_creatable': masters < CHANNEL_LIMIT, 'channel_create_limit': CHANNEL_LIMIT}


@route('GET', API, '/sp/agreement')
def agreement(req):
    return {'terms_agreement_url': 'https://www.channel.example/terms',
            'privacy_url': 'http://corp.channel.example/ko/privacy',
            'privacy_agreement_url': 'https://www.channel.example/terms/privacy',
            'shorten_terms': 'These terms govern your use of the channel service.',
            'shorten_privacy': 'We collect your e-mail address and name to run your account.'}


@route('POST', API, '/sp/agreement')
def agree(req):
    if req.form.get('terms_agreement') != 'true' or req.form.get('privacy_agreement') != 'true':
        raise Fail(400, 'Both the terms of service and the privacy policy are to be agreed to.', code=AGREEMENT_REQUIRED)
    req.account['agreed'] = True


# The channels the account is a member of (ChannelHelper)
@route('GET', API, '/sp/members')
def members(req):
    return listing(req, memberships(req.account))


# The endpoints of each part of the app: stubs/server/api_*.py, run in this module's namespace, so
# they use route, Fail, K, state and the helpers above as these do, and add to the seed through
# SEEDERS. api_home.py comes first: its seed (the second account, channel 12 and its posts) and its
# helpers are what the other parts build on.
for _part in sorted(glob.glob(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'api_*.py')),
                    key=lambda path: (not path.endswith('api_home.py'), path)):
    with open(_part) as _f:
        exec(compile(_f.read(), _part, 'exec'))


class Request:
    def __init__(self, handler, body):
        url = urlsplit(handler.path)
        self.method = handler.command
        self.host = (handler.headers.get('Host') or '').split(':')[0]
        self.path = url.path
        self.query = dict(parse_qsl(url.query, keep_blank_values=True))
        self.headers = handler.headers
        self.body = body
        kind = handler.headers.get('Content-Type') or ''
        self.form = dict(parse_qsl(body.decode(), keep_blank_values=True)) if 'urlencoded' in kind else {}
        self.json = json.loads(body) if 'json' in kind and body else None
        self.account = None
        self.out_headers = {}


def emit(line):
    with LOCK:
        print(line, flush=True)


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def setup(self):
        if isinstance(self.request, ssl.SSLSocket):
            self.request.do_handshake()
        super().setup()

    def serve(self):
        req = Request(self, self.rfile.read(int(self.headers.get('Content-Length') or 0)))
        with LOCK:
            try:
                for check in CHECKS:
                    check(req)
                for method, host, pattern, auth, handler in ROUTES:
                    match = pattern.match(req.path)
                    if method == req.method and host == req.host and match:
                        if auth:
                            req.account = authorize(req)
                        status, body = 200, handler(req, **match.groupdict())
                        break
                else:
                    raise Fail(404, 'The stub server has no %s %s%s.' % (req.method, req.host, req.path))
            except Fail as e:
                status, body = e.status, e.body
            except Drop:
                emit('REQ %s %s%s dropped' % (req.method, req.host, req.path))
                self.close_connection = True
                return
            except Exception as e:
                traceback.print_exc()
                status, body = 500, {'error_message': 'The stub server failed: %r' % e}
            emit('REQ %s %s%s %d' % (req.method, req.host, req.path, status))
        raw = body if isinstance(body, Raw) else Raw('application/json; charset=utf-8', json.dumps(body).encode())
        data = b'' if body is None else raw.data
        self.send_response(status)
        if body is not None:
            self.send_header('Content-Type', raw.content_type)
        self.send_header('Content-Length', str(len(data)))
        for name, value in req.out_headers.items():
            self.send_header(name, value)
        self.end_headers()
        self.wfile.write(data)

    do_GET = do_POST = do_PUT = do_DELETE = serve

    def log_message(self, *args):
        pass


def certificate(trust, password):
    """A certificate for all the host names, its key beside the trust store, and the trust store."""
    directory = os.path.dirname(trust)
    cert, key, stamp = (os.path.join(directory, name) for name in ('server.crt', 'server.key', 'server.names'))
    names = ','.join('DNS:' + host for host in HOSTS)
    if not os.path.exists(trust) or not os.path.exists(stamp) or open(stamp).read() != names:
        subprocess.run(['openssl', 'req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-keyout', key, '-out', cert,
                        '-days', '3650', '-subj', '/CN=stub server', '-addext', 'subjectAltName=' + names],
                       check=True, capture_output=True)
        if os.path.exists(trust):
            os.remove(trust)
        subprocess.run(['keytool', '-importcert', '-noprompt', '-alias', 'stub-server', '-file', cert,
                        '-keystore', trust, '-storetype', 'PKCS12', '-storepass', password],
                       check=True, capture_output=True)
        with open(stamp, 'w') as f:
            f.write(names)
    return cert, key


def bind():
    """Both ports on a loopback address no other run holds."""
    for _ in range(100):
        address = '127.%d.%d.%d' % (random.randint(1, 254), random.randint(0, 255), random.randint(2, 254))
        servers = []
        try:
            for port in (443, 80):
                servers.append(ThreadingHTTPServer((address, port), Handler))
            return address, servers
        except OSError:
            for server in servers:
                server.server_close()
    raise SystemExit('no free loopback address for ports 443 and 80')


def commands():
    global state
    for line in sys.stdin:
        command = line.strip()
        with LOCK:
            if command == 'reset':
                state = seed()
            elif command == 'expire':
                for entry in state['access'].values():
                    entry['expires'] = 0
            elif command in COMMANDS:
                COMMANDS[command](state)
        emit('OK ' + command)
    os._exit(0)


def main():
    global state
    if sys.argv[1] == '--certificate':  # the build makes the trust store before any test JVM starts
        certificate(*sys.argv[2:4])
        return
    keys, hosts, trust, password = sys.argv[1:5]
    with open(keys) as f:
        K.update(json.load(f))
    state = seed()
    cert, key = certificate(trust, password)
    address, (https, http) = bind()
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    https.socket = context.wrap_socket(https.socket, server_side=True, do_handshake_on_connect=False)
    with open(hosts, 'w') as f:
        f.write('127.0.0.1 localhost\n' + ''.join('%s %s\n' % (address, host) for host in HOSTS))
    for server in (https, http):
        threading.Thread(target=server.serve_forever, daemon=True).start()
    emit('READY ' + address)
    commands()


if __name__ == '__main__':
    main()
