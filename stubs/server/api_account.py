# The account: the sign-in accounts the account check routes (one for each of its answers), sign-up
# (the name and phone checks, the SMS code, the channel user), the e-mail check, the owner's phone
# and extra contacts, the invitations, per-channel push, the release info and withdrawal. Run in
# server.py's namespace (see the end of server.py).
WWW = 'www.channel.example'  # api_web.py's web host (it loads after this file)
SMS_LIFETIME = 180  # seconds an SMS code is good for
NAME_LIMIT = 20
MOBILE = re.compile(r'^01[016789]\d{7,8}$')
EMAIL = re.compile(r'^[^@\s]+@[^@\s]+\.[A-Za-z]{2,}$')
PUSH_TYPES = ('basic', 'follower_activity')  # PushSettingItemModel.Type's keys


def add_account(state, account_id, email, name, **flags):
    """A sign-in account; flags mark what the account check finds missing (see personal_profile)."""
    account = {'id': account_id, 'email': email, 'password': SEED_PASSWORD, 'name': name, 'birthday': None,
               'phone': None, 'secondary_email': None, 'secondary_phone': None, 'created_at': now(),
               'agreed': True, 'need_verify': False}
    account.update(flags)
    state['accounts'].append(account)
    return account


def seed_account(state):
    add_account(state, 2301, 'newcomer@channel.example', None, channel_user=False, agreed=False)  # signs up
    add_account(state, 2302, 'unverified@channel.example', 'Unverified', verified=False)
    add_account(state, 2303, None, 'Phone Only', login='01055502303')  # signs in with its phone number
    add_account(state, 2304, 'nostory@channel.example', 'No Story', story=False)
    add_account(state, 2305, 'moving@channel.example', 'Moving', migrate=True)
    add_account(state, 2306, 'brief@channel.example', 'Brief', session=0)  # its sessions end at once
    add_account(state, 2307, 'flora@channel.example', 'Flora')
    add_account(state, 2308, 'clerk@channel.example', 'Clerk')
    state['channels'][9] = {
        'id': 9, 'name': 'Corner Flowers', 'category_id': 2, 'status_message': 'Flowers for every day.',
        'profile_image_url': add_image(state, 'channel-9-profile.png', 160, 160, (0xC2, 0x18, 0x5B)),
        'bg_image_url': add_image(state, 'channel-9-cover.png', 720, 400, (0xF8, 0xBB, 0xD0)),
        'follower_count': 0, 'restrictions': [], 'created_at': now()}
    add_member(state, 2307, 9, 'master', 'registered')
    add_member(state, 2308, 9, 'manager', 'invited', inviter=2307)
    state['sms'] = {}  # phone: code, expires
    state['mail'] = {}  # verification token: account id
    state['push'] = {(2, 12): {'basic': True, 'follower_activity': False}}  # (account, channel): type: active


SEEDERS.append(seed_account)


def deliver(to, text):
    """An SMS or a mail the server sends: the device shows it (StubServer's messages)."""
    emit('MSG %s %s' % (to, text))


def mobile(phone):
    """The number as the server keeps it: digits only, a leading 82 as 0."""
    digits = re.sub(r'\D', '', phone or '')
    return '0' + digits[2:] if digits.startswith('82') else digits


def name_problem(name):
    name = (name or '').strip()
    if not name:
        return 'Enter a name.'
    if len(name) > NAME_LIMIT:
        return 'A name has at most %d characters.' % NAME_LIMIT
    if not re.match(r'^[\w .\-]+$', name):
        return 'A name has letters, digits, spaces, dots and dashes only.'
    return None


def phone_problem(phone, account):
    if not MOBILE.match(mobile(phone)):
        return 'Enter a mobile phone number.'
    if any(a['phone'] == mobile(phone) and a is not account for a in state['accounts']):
        return 'This number belongs to another account.'
    return None


def take_code(phone, code):
    """The SMS code sent to the number: right and in time, else refused; a code is good once."""
    sent = state['sms'].get(mobile(phone))
    if sent is None or sent['code'] != code or sent['expires'] < time.time():
        raise Fail(400, 'The code is wrong or has expired. Ask for a new one.')
    del state['sms'][mobile(phone)]


def fail_form(problem):
    if problem:
        raise Fail(400, problem)


# Sign-up: the name and phone checks (status 0 accepts), the SMS code, the channel user
@route('GET', API, '/sp/users/name/check')
def check_name(req):
    problem = name_problem(req.query.get('name'))
    return {'status': 1 if problem else 0, 'message': problem}


@route('GET', API, '/sp/sms_token/phone/check')
def check_phone(req):
    problem = phone_problem(req.query.get('phone'), req.account)
    return {'status': 1 if problem else 0, 'message': problem}


@route('POST', API, '/sp/sms_token')
def sms_token(req):
    phone = mobile(req.form.get('phone'))
    fail_form(None if MOBILE.match(phone) else 'The code was not sent: enter a mobile phone number.')
    code = '%04d' % random.randint(0, 9999)
    state['sms'][phone] = {'code': code, 'expires': time.time() + SMS_LIFETIME}
    deliver(phone, 'Your channel code is %s.' % code)
    return {'expires_in': SMS_LIFETIME,
            'expires_at': datetime.fromtimestamp(time.time() + SMS_LIFETIME, timezone.utc).isoformat(timespec='seconds')}


@route('POST', API, '/sp/users')
def signup(req):
    a = req.account
    if a.get('channel_user', True):
        raise Fail(400, 'This account has joined the channel service already.')
    fail_form(name_problem(req.form.get('name')) or phone_problem(req.form.get('phone'), a))
    take_code(req.form.get('phone'), req.form.get('code'))
    # the sign-up's terms screen had both agreements ticked before this
    a.update(channel_user=True, name=req.form['name'].strip(), phone=mobile(req.form['phone']), agreed=True)


@route('GET', API, '/sp/profiles/email_required')
def email_required(req):
    if not req.account['email']:
        raise Fail(403, 'This account has no e-mail address.', code=REQUIRE_EMAIL)


# The e-mail check: the address, the verification mail and its link
@route('GET', API, '/sp/settings/account/email')
def account_email(req):
    return {'email': req.account['email']}


@route('POST', API, '/sp/settings/account/send_verify_email')
def send_verify_email(req):
    token = secrets.token_hex(8)
    state['mail'][token] = req.account['id']
    deliver(req.account['email'], 'Confirm your address: https://%s/verify_email?token=%s' % (WWW, token))


@route('GET', WWW, '/verify_email', auth=False)
def verify_email(req):
    account_id = state['mail'].pop(req.query.get('token'), None)
    if account_id is not None:
        account_by_id(account_id)['verified'] = True
    if account_id is None:
        return web_page('This link has expired', 'Ask the app for a new verification mail.')
    return web_page('Address confirmed', 'Go back to the app and continue.')


# The owner's phone and extra contacts (the answer is GET /sp/settings/user's)
@route('PUT', API, '/sp/settings/user/phone')
def put_phone(req):
    fail_form(phone_problem(req.form.get('phone'), req.account))
    take_code(req.form.get('phone'), req.form.get('code'))
    req.account['phone'] = mobile(req.form['phone'])
    return user(req)


@route('PUT', API, '/sp/settings/user/extra')
def put_extra(req):
    phone, email = (req.form.get(k, '').strip() for k in ('phone', 'email'))  # empty: none
    if phone and not MOBILE.match(mobile(phone)):
        raise Fail(400, 'Enter a mobile phone number.')
    if email and not EMAIL.match(email):
        raise Fail(400, 'Enter an e-mail address.')
    req.account.update(secondary_phone=mobile(phone) or None, secondary_email=email or None)
    return user(req)


# Invitations to manage a channel (accept and deny: api_home.py)
@route('GET', API, '/sp/invitations')
def invitations(req):
    return [member_json(m) for m in state['members'] if m['account'] == req.account['id'] and m['status'] == 'invited']


# Push by channel: each type on or off, for each channel the account has joined
def push_json(account, channel_id):
    if member_of(account, channel_id) is None:
        raise Fail(404, 'You are not a member of this channel.')
    types = state['push'].setdefault((account['id'], int(channel_id)), dict.fromkeys(PUSH_TYPES, True))
    return {'channel_id': int(channel_id), 'channel_name': channel_by_id(channel_id)['name'],
            'push_settings': [{'type': t, 'active': types[t]} for t in PUSH_TYPES]}


@route('GET', API, '/sp/settings/push')
def push_settings(req):
    return [push_json(req.account, m['channel_id']) for m in memberships(req.account)]


@route('GET', API, '/sp/settings/profiles/{channel_id}/push')
def channel_push(req, channel_id):
    return push_json(req.account, channel_id)


@route('PUT', API, '/sp/settings/profiles/{channel_id}/push/types/{kind}')
def put_channel_push(req, channel_id, kind):
    push_json(req.account, channel_id)
    if kind not in PUSH_TYPES or req.form.get('active') not in ('true', 'false'):
        raise Fail(400, 'There is no push type %s, or active is not true or false.' % kind)
    state['push'][(req.account['id'], int(channel_id))][kind] = req.form['active'] == 'true'
    return {'type': kind, 'active': req.form['active'] == 'true'}


@route('GET', API, '/sp/release')
def release(req):
    if req.query.get('os') != 'android':
        raise Fail(404, 'No release for %s.' % req.query.get('os'))
    return {'recent_version': state['recent_version'], 'message': 'Channels in the app, now with scheduled posts.'}


SEEDERS.append(lambda state: state.update(recent_version=RECENT_VERSION))  # api_notification.py's
# the store withdraws its newest version: the newest is the app's own again
COMMANDS['release-pulled'] = lambda state: state.update(recent_version='2.9.14')


# Withdrawal: the account and all it holds go; a master hands over or deletes the channels first
@route('DELETE', API, '/sp/users/me')
def withdraw(req):
    a = req.account
    if any(m['role'] == 'master' for m in memberships(a)):
        raise Fail(400, 'You are the master of a channel: delete it or hand it over before you leave.')
    state['members'] = [m for m in state['members'] if m['account'] != a['id']]
    for tokens in (state['access'], state['refresh']):
        for key in [k for k, v in tokens.items() if v['account'] == a['id']]:
            del tokens[key]
    state['accounts'].remove(a)
