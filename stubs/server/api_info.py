# Channel info and its editors (name, status message, category, keywords, contact note, business
# info, action button, follow-feed coupons), channel deletion, statistics, followers and blocked
# users. Run in server.py's namespace after api_home.py (see the end of server.py).
import re
from datetime import date, datetime, time as day_time, timedelta
from urllib.parse import parse_qsl

NAME_LIMIT = 15  # ChannelNameInfoLayout.MAX_NAME_SIZE
REVIEWED_WORDS = ('official', 'store', 'shop')  # a name with one of these waits for review
STAT_DAYS = 100  # the days of statistics kept, and the longest range asked for (DetailedStatPresenter)
FOLLOWER_PAGE = 3
BLOCKED_PAGE = 3
CONFIRM_LIFETIME = 600  # seconds a password check's token confirms a deletion
URL = re.compile(r'^https?://[\w-]+(\.[\w-]+)+(:\d+)?(/\S*)?$')
EMAIL = re.compile(r'^[^@\s]+@[\w-]+(\.[\w-]+)+$')
PHONE = re.compile(r'^\+?[\d-]{7,15}$')

# ErrorModel.Code
NAME_CHANGE_NOT_PERMITTED = -208


def field_errors(message, errors):
    """A 400 with the per-field messages the app's error models read (error_objs)."""
    fail = Fail(400, message)
    fail.body['error_objs'] = dict((k, [v]) for k, v in errors.items())
    return fail


def form_list(req, name):
    """Every value of a repeated form field (Retrofit sends an array as name=a&name=b)."""
    return [v for k, v in parse_qsl(req.body.decode(), keep_blank_values=True) if k == name]


def managed_channel(req, channel_id, master=False):
    """The channel, when the account is a member of it (its master, if master)."""
    channel = channel_by_id(channel_id)
    member = member_of(req.account, channel['id'])
    if member is None or (master and member['role'] != 'master'):
        raise Fail(403, 'Only the channel\'s %s can do this.' % ('master' if master else 'managers'), code=-101)
    return channel


def millis(day):
    return int(datetime.combine(day, day_time(), timezone.utc).timestamp() * 1000)


def follower_profile(profile_id, name, status=None):
    return {'id': profile_id, 'display_name': name, 'profile_thumbnail_url': image_url('follower-%d.png' % profile_id),
            'status_objects': [{K.object_type: 'text', 'object_type': 'text', 'message': status}] if status else []}


def seed_info(state):
    channel = state['channels'][12]
    channel.update({'profile_uri': '@morningbakery', 'uri_searchable': True, 'name_change_waiting': False,
                    'name_to_be_changed': None, 'keywords': ['bread', 'bakery'], 'site_url': None, 'email': None,
                    'phone': None, 'notes': None})
    state['biz_info'] = {}
    state['call2action'] = {12: {'type': 'reserve', 'format': 'homepage',
                                 'link': 'https://www.channel.example/morning-bakery/reserve', 'tel': None,
                                 'android': {'action_url': None, 'install_url': None},
                                 'ios': {'action_url': None, 'install_url': None}}}
    state['coupons'] = {12: [
        {'id': 1, 'name': 'A free coffee', 'desc': 'A coffee with any loaf, for new followers.', 'status': 'available'},
        {'id': 2, 'name': '10% off', 'desc': 'Ten percent off one order, for new followers.', 'status': 'available'},
        {'id': 3, 'name': 'Summer tart', 'desc': 'A tart with any order, in August.', 'status': 'expired'}]}
    names = ['Ann', 'Ben', 'Cleo', 'Dev', 'Eun', 'Finn', 'Gia']
    start = datetime.now(timezone.utc) - timedelta(days=len(names))
    state['followers'] = {12: []}
    for i, name in enumerate(names):
        add_image(state, 'follower-%d.png' % (101 + i), 80, 80, (0x40 + 0x18 * i, 0x80, 0xC0 - 0x10 * i))
        state['followers'][12].insert(0, {'profile': follower_profile(101 + i, name, 'Loves rye.' if i % 3 == 0 else None),
                                          'created_at': int((start + timedelta(days=i)).timestamp() * 1000)})
    add_image(state, 'follower-150.png', 80, 80, (0x70, 0x70, 0x70))
    state['blocked'] = {12: [{'id': 150, 'created_at': now(), 'blocked_profile': follower_profile(150, 'Spam Bot')}]}
    channel['follower_count'] = len(names)
    # daily statistics of the last STAT_DAYS days, oldest first
    today = datetime.now(timezone.utc).date()
    state['daily'] = {12: {}}
    for i in range(STAT_DAYS):
        visit = 30 + (i * 17) % 23
        state['daily'][12][today - timedelta(days=STAT_DAYS - i)] = {
            'home_visit': visit * 2 // 3, 'post_visit': visit - visit * 2 // 3, 'follow': 1 + (i * 5) % 4,
            'unfollow': 1 if i % 6 == 0 else 0, 'like': (i * 7) % 9, 'comment': (i * 3) % 4,
            'share': 1 if i % 5 == 0 else 0}
    state['mails'] = []


SEEDERS.append(seed_info)


# The info hub: the settings profile, read on each start, and the story id's searchability
def settings_profile(req, channel):
    member = member_of(req.account, channel['id'])
    coupons = state['coupons'].get(channel['id'], [])
    category = state['categories'].get(channel['category_id'])
    parent = state['categories'].get(category['parent_id']) if category else None
    return {'id': channel['id'], 'channel': channel_profile(channel, req.account), 'member': member_json(member),
            'profile_uri': channel.get('profile_uri'), 'uri_searchable': channel.get('uri_searchable', False),
            'name_change_waiting': channel.get('name_change_waiting', False),
            'name_to_be_changed': channel.get('name_to_be_changed'), 'keywords': channel.get('keywords', []),
            'category_id': channel['category_id'],
            'categories': [dict(c, depth=d) for d, c in ((1, parent), (2, category)) if c],
            'site_url': channel.get('site_url'), 'email': channel.get('email'), 'phone': channel.get('phone'),
            'notes': channel.get('notes'), 'biz_info': channel['id'] in state['biz_info'],
            'call2action': channel['id'] in state['call2action'],
            'follow_feed_coupon': 'hidden' if not coupons else 'on' if any(c['status'] == 'using' for c in coupons) else 'off'}


@route('GET', API, '/sp/settings/profiles/{channel_id}')
def settings_profile_get(req, channel_id):
    return settings_profile(req, managed_channel(req, channel_id))


@route('PUT', API, '/sp/settings/profiles/{channel_id}/story_id')
def story_id_searchable(req, channel_id):
    channel = managed_channel(req, channel_id)
    channel['uri_searchable'] = req.form.get('searchable') == 'true'
    return settings_profile(req, channel)


# Rename: the search (length, taken, a warning for names that are reviewed), then the change
def checked_name(name):
    name = (name or '').strip()
    if not name:
        raise Fail(400, 'Enter a name.')
    if len(name) > NAME_LIMIT:
        raise Fail(400, 'A channel name is at most %d characters.' % NAME_LIMIT)
    if any(c['name'].lower() == name.lower() for c in state['channels'].values()):
        raise Fail(400, 'Another channel has that name.', code=-203)
    return name


def reviewed(name):
    return any(word in name.lower() for word in REVIEWED_WORDS)


@route('POST', API, '/sp/profiles/name/search')
def name_search(req):
    name = checked_name(req.form.get('name'))
    warning = 'Names with "%s" are reviewed before they show; the old name stays until then.' % next(
        w for w in REVIEWED_WORDS if w in name.lower()) if reviewed(name) else None
    return {'message': 'The name can be used.', 'warning_message': warning}


@route('POST', API, '/sp/settings/profiles/{channel_id}/name')
def rename(req, channel_id):
    channel = managed_channel(req, channel_id)
    if channel.get('name_change_waiting'):
        raise Fail(400, 'An earlier rename is under review.', code=NAME_CHANGE_NOT_PERMITTED)
    name = checked_name(req.form.get('name'))
    if reviewed(name):
        channel.update(name_change_waiting=True, name_to_be_changed=name)
        return {'message': 'The new name shows once it has been reviewed.'}
    channel['name'] = name
    return {'message': None}


@route('PUT', API, '/sp/settings/profiles/{channel_id}/status_message')
def status_message(req, channel_id):
    channel = managed_channel(req, channel_id)
    channel['status_message'] = (req.form.get('status_message') or '').strip()
    return settings_profile(req, channel)


# The category: a subcategory of api_home.py's categories
@route('PUT', API, '/sp/settings/profiles/{channel_id}/category')
def category(req, channel_id):
    channel = managed_channel(req, channel_id)
    chosen = state['categories'].get(int(req.form.get('category_id') or 0))
    if chosen is None or not chosen['parent_id']:
        raise Fail(400, 'Choose a subcategory.')
    channel['category_id'] = chosen['id']
    return settings_profile(req, channel)


# Keywords: each checked alone, then all saved
def keyword_problem(keyword):
    if not re.match(r'^\w{1,10}$', keyword or ''):
        return 'A keyword is one word of at most 10 letters or digits.'
    if keyword.lower() in ('free', 'best', 'sale'):
        return 'That keyword says nothing about the channel.'
    return None


@route('GET', API, '/sp/settings/profile/keyword/check')
def keyword_check(req):
    problem = keyword_problem(req.query.get('keyword'))
    return {'status': 1 if problem else 0, 'message': problem or 'The keyword can be used.'}


@route('PUT', API, '/sp/settings/profiles/{channel_id}/keywords')
def keywords(req, channel_id):
    channel = managed_channel(req, channel_id)
    words = form_list(req, 'keyword')
    problems = [(w, keyword_problem(w)) for w in words if keyword_problem(w)]
    if problems:
        raise Fail(400, '%s: %s' % problems[0])
    channel['keywords'] = words[:3]


# The contact note: site, phone, e-mail and address (notes)
@route('PUT', API, '/sp/settings/profiles/{channel_id}/notes')
def notes(req, channel_id):
    channel = managed_channel(req, channel_id)
    values = dict((k, (req.form.get(k) or '').strip() or None) for k in ('site_url', 'phone', 'email', 'notes'))
    errors = {}
    if values['site_url'] and not URL.match(values['site_url']):
        errors['site_url'] = 'Enter an address like https://www.example.com.'
    if values['phone'] and not PHONE.match(values['phone']):
        errors['phone'] = 'Enter the number with digits and dashes.'
    if values['email'] and not EMAIL.match(values['email']):
        errors['email'] = 'Enter an e-mail address like name@example.com.'
    if errors:
        raise field_errors('Check the fields.', errors)
    channel.update(values)


# Business info: none until saved (404), saved with its checks, turned off by deleting it
@route('GET', API, '/sp/settings/profiles/{channel_id}/biz_info')
def biz_info(req, channel_id):
    channel = managed_channel(req, channel_id)
    if channel['id'] not in state['biz_info']:
        raise Fail(404, 'The channel has no business information.')
    return state['biz_info'][channel['id']]


@route('POST', API, '/sp/settings/profiles/{channel_id}/biz_info')
def biz_info_save(req, channel_id):
    channel = managed_channel(req, channel_id, master=True)
    info = dict((k, (req.form.get(k) or '').strip()) for k in (
        'biz_name', 'owner_name', 'address', 'phone', 'email', 'biz_number', 'report_no', 'agreement_outlink'))
    errors = {}
    for key, label in (('biz_name', 'the business name'), ('owner_name', 'the owner\'s name'), ('address', 'the address')):
        if not info[key]:
            errors[key] = 'Enter %s.' % label
    if not PHONE.match(info['phone']):
        errors['phone'] = 'Enter the number with digits and dashes.'
    if not EMAIL.match(info['email']):
        errors['email'] = 'Enter an e-mail address like name@example.com.'
    if not re.match(r'^\d{3}-?\d{2}-?\d{5}$', info['biz_number']):
        errors['biz_number'] = 'A business number has ten digits.'
    if info['agreement_outlink'] and not URL.match(info['agreement_outlink']):
        errors['agreement_outlink'] = 'Enter an address like https://www.example.com/terms.'
    seller_type = int(req.form.get('seller_type', -1))
    if seller_type not in (0, 1) or (seller_type == 1 and not info['report_no']):
        errors['reportNo'] = 'A mail-order seller enters the report number.'
    if errors:
        raise field_errors('Check the fields.', errors)
    if req.form.get('agreement') != 'true':
        raise Fail(400, 'The collection of personal information is to be agreed to.')
    info.update(seller_type=seller_type, agreement=True)
    state['biz_info'][channel['id']] = info


@route('DELETE', API, '/sp/settings/profiles/{channel_id}/biz_info')
def biz_info_delete(req, channel_id):
    state['biz_info'].pop(managed_channel(req, channel_id, master=True)['id'], None)


# The action button: a name (type), what it does (format) and the addresses that format uses
@route('GET', API, '/sp/settings/profiles/{channel_id}/call2action')
def call2action(req, channel_id):
    return state['call2action'].get(managed_channel(req, channel_id)['id'], {})


@route('POST', API, '/sp/settings/profiles/{channel_id}/call2action')
def call2action_save(req, channel_id):
    channel = managed_channel(req, channel_id)
    f = dict((k, req.form.get(k) or None) for k in ('type', 'format', 'link', 'tel', 'android[action_url]',
                                                      'android[install_url]', 'ios[action_url]', 'ios[install_url]'))
    errors = {}
    if f['type'] not in ('reserve', 'buy', 'inquiry', 'app'):
        errors['type'] = 'Pick the button\'s name.'
    if f['format'] not in ('homepage', 'app_down', 'tel'):
        errors['format'] = 'Pick what the button does.'
    if f['format'] == 'tel' and not PHONE.match(f['tel'] or ''):
        errors['tel'] = 'Enter the number with digits and dashes.'
    if f['format'] == 'homepage' and not URL.match(f['link'] or ''):
        errors['link'] = 'Enter an address like https://www.example.com.'
    if f['format'] == 'app_down':
        for platform in ('android', 'ios'):
            if not URL.match(f[platform + '[install_url]'] or ''):
                errors[platform + '.install_url'] = 'Enter the app\'s address in its store.'
    if errors:
        raise field_errors('Check the fields.', errors)
    state['call2action'][channel['id']] = {
        'type': f['type'], 'format': f['format'], 'link': f['link'], 'tel': f['tel'],
        'android': {'action_url': f['android[action_url]'], 'install_url': f['android[install_url]']},
        'ios': {'action_url': f['ios[action_url]'], 'install_url': f['ios[install_url]']}}


@route('DELETE', API, '/sp/settings/profiles/{channel_id}/call2action')
def call2action_delete(req, channel_id):
    state['call2action'].pop(managed_channel(req, channel_id)['id'], None)


# Follow-feed coupons: one in use at a time
@route('GET', API, '/sp/profiles/{channel_id}/coupons')
def coupons(req, channel_id):
    return state['coupons'].get(managed_channel(req, channel_id)['id'], [])


@route('POST', API, '/sp/profiles/{channel_id}/coupon')
def use_coupon(req, channel_id):
    listed = state['coupons'].get(managed_channel(req, channel_id)['id'], [])
    coupon = next((c for c in listed if str(c['id']) == req.form.get('coupon_id')), None)
    if coupon is None:
        raise Fail(404, 'There is no such coupon.')
    if any(c['status'] == 'using' for c in listed):
        raise Fail(400, 'Another coupon is in use.')
    if coupon['status'] != 'available':
        raise Fail(400, 'This coupon can no longer be used.')
    coupon['status'] = 'using'
    return listed


COMMANDS['coupons-end'] = lambda state: state['coupons'].clear()  # no channel has a coupon: the row hides


# Deleting a channel: the master, with the token of a password check made just before
@route('DELETE', API, '/sp/profiles/{channel_id}')
def delete_channel(req, channel_id):
    channel = managed_channel(req, channel_id, master=True)
    entry = state['access'].get(req.headers.get('X-Kakao-Confirm-Token') or '')
    if entry is None or entry['account'] != req.account['id'] or entry['expires'] - TOKEN_LIFETIME + CONFIRM_LIFETIME < time.time():
        raise Fail(400, 'Confirm the deletion with your password.')
    del state['channels'][channel['id']]
    state['members'] = [m for m in state['members'] if str(m['channel_id']) != str(channel['id'])]
    state['posts'].pop(channel['id'], None)


# Statistics: the last week's summary, each kind's charts for a range, and the range mailed
def stat_days(channel, first, last):
    days = [first + timedelta(days=i) for i in range((last - first).days + 1)]
    daily = state['daily'].get(channel['id'], {})
    return days, [daily.get(d, {}) for d in days]


def chart(kind, title, days, rows, series):
    """A chart of the days: each series sums the daily counts its key names ('a+b'); the chart's
    figure is the first series' total."""
    data = [{'name': name, 'data': [{'x': millis(d), 'y': sum(r.get(k, 0) for k in key.split('+'))}
                                    for d, r in zip(days, rows)]} for name, key in series]
    return {'type': kind, 'title': title, 'period': {'start': str(millis(days[0])), 'end': str(millis(days[-1]))},
            'representative_value': sum(c['y'] for c in data[0]['data']), 'series': data}


STAT_CHARTS = {
    'follow': lambda days, rows: [
        chart('line', 'New followers', days, rows, [('Follows', 'follow')]),
        chart('multiple_line', 'Follows and unfollows', days, rows, [('Follows', 'follow'), ('Unfollows', 'unfollow')])],
    'activity': lambda days, rows: [
        chart('multiple_line', 'Reactions', days, rows, [('Likes', 'like'), ('Comments', 'comment'), ('Shares', 'share')]),
        chart('bar', 'Reactions by kind', days, rows, [('Likes', 'like'), ('Comments', 'comment'), ('Shares', 'share')])],
    'visit': lambda days, rows: [
        chart('line', 'Visits', days, rows, [('Visits', 'home_visit+post_visit')]),
        chart('bar', 'Where visits began', days, rows, [('Home', 'home_visit'), ('Posts', 'post_visit')])],
}


@route('GET', API, '/sp/profiles/{channel_id}/chart/summary')
def stat_summary(req, channel_id):
    channel = managed_channel(req, channel_id)
    last = datetime.now(timezone.utc).date() - timedelta(days=1)
    days, rows = stat_days(channel, last - timedelta(days=6), last)
    return {'areas': [chart('line', 'Visits', days, rows, [('Visits', 'home_visit+post_visit')]),
                      chart('line', 'New followers', days, rows, [('Follows', 'follow')]),
                      chart('line', 'Reactions', days, rows, [('Reactions', 'like+comment+share')])]}


def stat_range(req):
    try:
        first, last = (datetime.strptime(req.query.get(k) or '', '%Y%m%d').date() for k in ('from', 'to'))
    except ValueError:
        raise Fail(400, 'Give the period as from=yyyyMMdd&to=yyyyMMdd.')
    if last < first or (last - first).days > STAT_DAYS:
        raise Fail(400, 'A period runs forward and is at most %d days.' % STAT_DAYS)
    return first, last


@route('GET', API, '/sp/profiles/{channel_id}/chart/{kind}')
def stat_by_kind(req, channel_id, kind):
    channel = managed_channel(req, channel_id)
    if kind not in STAT_CHARTS:
        raise Fail(404, 'There are no %s statistics.' % kind)
    return {'areas': STAT_CHARTS[kind](*stat_days(channel, *stat_range(req)))}


@route('GET', API, '/sp/profiles/{channel_id}/chart/{kind}/download')
def stat_download(req, channel_id, kind):
    channel = managed_channel(req, channel_id)
    if kind not in STAT_CHARTS:
        raise Fail(404, 'There are no %s statistics.' % kind)
    first, last = stat_range(req)
    state['mails'].append({'to': req.account['email'], 'subject': '%s: %s statistics, %s to %s' % (
        channel['name'], kind, first.isoformat(), last.isoformat())})


# Followers, newest first, paged by the last one's id; blocked users; blocking and unblocking
def blocked_ids(channel):
    return [b['id'] for b in state['blocked'].get(channel['id'], [])]


@route('GET', API, '/sp/profiles/{channel_id}/followers')
def followers(req, channel_id):
    channel = managed_channel(req, channel_id)
    listed = state['followers'].get(channel['id'], [])
    page = listing(req, [dict(f, id=f['profile']['id']) for f in listed], req.query.get('lastProfileId'), FOLLOWER_PAGE)
    blocked = blocked_ids(channel)
    return {'followers': [dict(f['profile'], relationship='B' if f['id'] in blocked else 'N') for f in page],
            'follower_count': len(listed), 'blocked_count': len(blocked),
            'last_created_at': page[-1]['created_at'] if page else 0}


@route('GET', API, '/sp/profiles/{channel_id}/blocked_users')
def blocked_users(req, channel_id):
    channel = managed_channel(req, channel_id)
    listed = state['blocked'].get(channel['id'], [])
    return {'blocked_user': listing(req, listed, req.query.get('since'), BLOCKED_PAGE),
            'blocked_count': len(listed), 'follower_count': len(state['followers'].get(channel['id'], []))}


@route('POST', API, '/sp/profiles/{channel_id}/blocked_users')
def block_user(req, channel_id):
    channel = managed_channel(req, channel_id)
    profile_id = int(req.form.get('blocked_profile_id') or 0)
    follower = next((f for f in state['followers'].get(channel['id'], []) if f['profile']['id'] == profile_id), None)
    if follower is None:
        raise Fail(404, 'There is no such user among the followers.')
    if profile_id not in blocked_ids(channel):
        state['blocked'].setdefault(channel['id'], []).insert(0, {
            'id': profile_id, 'created_at': now(), 'blocked_profile': follower['profile'], 'category': req.form.get('category')})
    return {'comment': [], 'like': []}


def unblock(req, channel_id, profile_id):
    channel = managed_channel(req, channel_id)
    listed = state['blocked'].get(channel['id'], [])
    if int(profile_id) not in blocked_ids(channel):
        raise Fail(404, 'The user is not blocked.')
    state['blocked'][channel['id']] = [b for b in listed if b['id'] != int(profile_id)]


@route('DELETE', API, '/sp/profiles/{channel_id}/blocked_users/{profile_id}')
def unblock_from_blocked(req, channel_id, profile_id):
    unblock(req, channel_id, profile_id)


@route('DELETE', API, '/sp/profiles/{channel_id}/followers/{profile_id}/unblock_user')
def unblock_from_followers(req, channel_id, profile_id):
    unblock(req, channel_id, profile_id)


# The pages of the sign-in host, for the account whose access token they are opened with. The
# password reset page (KakaoPasswordResetActivity) mails the account a link to choose a new password;
# the page that says so has the title the app waits for
def reset_account(req, accounts, story):
    entry = state['access'].get(req.query.get(K.access_token) or '')
    if accounts != K.kakao_accounts or story != K.story or entry is None or entry['expires'] < time.time():
        raise Fail(404, 'No page here.')
    return account_by_id(entry['account'])


@route('GET', LOGIN, '/{accounts}/{story}/reset_password', auth=False)
def reset_password_page(req, accounts, story):
    account = reset_account(req, accounts, story)
    return web_page('Reset your password', 'We mail a link to choose a new password to %s.' % account['email'],
                    [('/%s/%s/reset_password/mail?%s=%s' % (accounts, story, K.access_token, req.query[K.access_token]),
                      'Mail me the link')])


@route('GET', LOGIN, '/{accounts}/{story}/reset_password/mail', auth=False)
def reset_password_mail(req, accounts, story):
    account = reset_account(req, accounts, story)
    state['mails'].append({'to': account['email'], 'subject': 'Choose a new password'})
    return web_page(K.change_auth, 'The link was sent to %s.' % account['email'])


# The e-mail page (EmailRequireWebActivity): an account without an address gives one in its form; a
# malformed one gets the page again with the reason, a kept one the page with the title the app waits for
@route('GET', LOGIN, '/{accounts}/{story}/require_email', auth=False)
def require_email_page(req, accounts, story):
    account = reset_account(req, accounts, story)
    email = req.query.get('email', '').strip()
    if EMAIL.match(email):
        account['email'] = email
        return web_page(K.change_auth, 'The address %s was added to your account.' % email)
    form = ('<form action="/%s/%s/require_email"><input type="hidden" name="%s" value="%s">'
            '<input type="email" name="email" value="%s"><button type="submit">Add the address</button></form>'
            % (accounts, story, K.access_token, html.escape(req.query[K.access_token]), html.escape(email)))
    return web_page('Add an e-mail address', 'Enter an e-mail address.' if 'email' in req.query
                    else 'Your account needs an e-mail address to go on.', form=form)
