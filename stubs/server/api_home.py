# Home: the seed's second account and its channel, the image host, the channel intro (anteroom),
# the channel home (profile and feed, images, post actions, permalink), the invitations and pins the
# intro sends, and creating a channel. Run in server.py's namespace (see the end of server.py).
import re
import struct
import zlib
from urllib.parse import parse_qs

BAKER_EMAIL = 'baker@channel.example'
IMAGES = 'image-upload.example'  # the image host: seeded art and uploads, served from /dn/<name>
FEED_PAGE = 2  # posts a page of the channel feed; the profile carries the first page


def png(width, height, rgb):
    """A plain PNG of one solid colour."""
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    rows = (b'\0' + bytes(rgb) * width) * height
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))


def image_url(path):
    return 'https://%s/dn/%s' % (IMAGES, path)


def add_image(state, path, width, height, rgb):
    state['files'][path] = Raw('image/png', png(width, height, rgb))
    return image_url(path)


def channel_profile(channel, account=None):
    """A channel as the app reads Profile (snake_case, status_objects keyed as the deserializer
    asks), with the relationship of the account asking."""
    status = [{K.object_type: 'text', 'object_type': 'text', 'message': channel['status_message']}] \
        if channel.get('status_message') else []
    role = member_of(account, channel['id']) if account else None
    return {'id': channel['id'], 'display_name': channel['name'],
            'profile_image_url': channel['profile_image_url'], 'profile_thumbnail_url': channel['profile_image_url'],
            'is_default_profile_image': not channel['profile_image_url'], 'bg_image_url': channel['bg_image_url'],
            'activity_count': len(state['posts'].get(channel['id'], [])), 'follower_count': channel['follower_count'],
            'relationship': 'S' if role else 'N', 'status_objects': status, 'restrictions': channel['restrictions'],
            'restriction_url': channel.get('restriction_url'), 'vip': False, 'dormant': False}


def channel_by_id(channel_id):
    channel = state['channels'].get(int(channel_id))
    if channel is None:
        raise Fail(404, 'There is no channel %s.' % channel_id)
    return channel


def member_of(account, channel_id):
    """The account's registered place in the channel, or None."""
    return next((m for m in state['members'] if m['account'] == account['id'] and str(m['channel_id']) == str(channel_id)
                 and m['status'] == 'registered'), None)


def member_json(member):
    out = dict((k, v) for k, v in member.items() if k not in ('account', 'deferred'))
    out['channel'] = channel_profile(channel_by_id(member['channel_id']))
    out['channel_id'] = str(member['channel_id'])
    if member.get('inviter'):
        out['inviter'] = profile(account_by_id(member['inviter']))
    return out


def add_member(state, account, channel_id, role, status, inviter=None):
    state['member_seq'] += 1
    account_row = next(a for a in state['accounts'] if a['id'] == account)
    member = {'id': state['member_seq'], 'account': account, 'channel_id': channel_id, 'role': role, 'status': status,
              'name': account_row['name'], 'email': account_row['email'], 'relationship': 'S', 'pinned_at': None,
              'updated_at': now(), 'inviter': inviter, 'deferred': False,
              'personal_profile': profile(account_row)}
    state['members'].append(member)
    return member


def text_decorators(text):
    """The content's decorators: its text, with each web address in it as a hyperlink."""
    out = []
    for i, part in enumerate(re.split(r'(https?://\S+)', text or '')):
        kind = 'hyperlink' if i % 2 else 'text'
        if part:
            decorator = {K.type: kind, K.text: part, 'type': kind, 'text': part}
            if i % 2:
                decorator[K.url] = part
            out.append(decorator)
    return out


def add_post(state, channel_id, title, content, media_type=None, media=None, scrap=None):
    """A post at the top of the channel's feed (the feed is newest first)."""
    state['post_seq'] += 1
    post = {'id': '%d.%d' % (channel_id, state['post_seq']), 'verb': 'post', 'activity_title': title,
            'content': content, 'content_decorators': text_decorators(content), 'media_type': media_type,
            'media': media or [], 'scrap': scrap, 'created_at': now(), 'updated_at': now(),
            'content_updated_at': None, 'comment_count': 0, 'like_count': 0, 'share_count': 0,
            'sympathy_count': 0, 'comments': [], 'likes_and_shares': [], 'liked': False, 'modifiable': True,
            'pinned': False, 'permalink': 'https://www.channel.example/%d/%d' % (channel_id, state['post_seq'])}
    state['posts'].setdefault(channel_id, []).insert(0, post)
    return post


def post_json(channel, post):
    out = dict(post)
    out['actor'] = channel_profile(channel)
    return out


def seed_home(state):
    state.update({'files': {}, 'channels': {}, 'posts': {}, 'member_seq': 0, 'post_seq': 0})
    state['accounts'].append({'id': 2, 'email': BAKER_EMAIL, 'password': SEED_PASSWORD, 'name': 'Baker', 'birthday': None,
                              'phone': None, 'secondary_email': None, 'secondary_phone': None, 'created_at': now(),
                              'agreed': True, 'need_verify': False})
    state['channels'][12] = {
        'id': 12, 'name': 'Morning Bakery', 'category_id': 2, 'status_message': 'Fresh bread every morning at seven.',
        'profile_image_url': add_image(state, 'channel-12-profile.png', 160, 160, (0xC0, 0x6A, 0x2B)),
        'bg_image_url': add_image(state, 'channel-12-cover.png', 720, 400, (0xF2, 0xD7, 0xA6)),
        'follower_count': 0, 'restrictions': [], 'created_at': now()}
    add_member(state, 2, 12, 'master', 'registered')
    add_member(state, 1, 12, 'manager', 'invited', inviter=2)
    # A restricted channel of a third account, for the channel home's restriction bar and its page
    state['accounts'].append({'id': 3, 'email': 'miller@channel.example', 'password': SEED_PASSWORD, 'name': 'Miller',
                              'birthday': None, 'phone': None, 'secondary_email': None, 'secondary_phone': None,
                              'created_at': now(), 'agreed': True, 'need_verify': False})
    state['channels'][11] = {
        'id': 11, 'name': 'Corner Mill', 'category_id': 2, 'status_message': None,
        'profile_image_url': add_image(state, 'channel-11-profile.png', 160, 160, (0x6B, 0x8E, 0x23)), 'bg_image_url': None,
        'follower_count': 0, 'restrictions': ['activity'], 'created_at': now(),
        'restriction_url': 'https://www.channel.example/policy/restrictions/11'}
    add_member(state, 3, 11, 'master', 'registered')
    add_post(state, 12, 'Opening hours', 'We open at seven from Monday to Saturday.')
    loaves = [{'url': add_image(state, 'post-12-%d.png' % i, 640, 480, rgb), 'thumbnail_url': image_url('post-12-%d.png' % i),
               'width': 640, 'height': 480} for i, rgb in ((1, (0xB8, 0x86, 0x0B)), (2, (0x8B, 0x45, 0x13)))]
    add_post(state, 12, 'Todays loaves', 'Rye and sourdough, fresh from the oven.', 'image', loaves)
    recipe = 'https://www.channel.example/recipes/rye'
    add_post(state, 12, 'Our rye recipe', 'The recipe we bake by: ' + recipe, 'scrap', scrap={
        'requested_url': recipe, 'url': recipe, 'host': 'www.channel.example', 'title': 'Rye bread',
        'description': 'A rye loaf in four steps.', 'type': 'website', 'site_name': 'Channel recipes',
        'image': ['%s?%s=640&%s=480' % (image_url('post-12-1.png'), K.width, K.height)]})


SEEDERS.append(seed_home)


@route('GET', IMAGES, '/dn/{name}', auth=False)
def download(req, name):
    if name not in state['files']:
        raise Fail(404, 'No file %s.' % name)
    return state['files'][name]


# The channel intro: pending invitations (not deferred) and the channels the account has joined
@route('GET', API, '/sp/anteroom')
def anteroom(req):
    mine = [m for m in state['members'] if m['account'] == req.account['id']]
    return {'invitations': [member_json(m) for m in mine if m['status'] == 'invited' and not m['deferred']],
            'members': sorted(memberships(req.account), key=lambda m: m['pinned_at'] or '', reverse=True)}


def invitation(req, channel_id):
    member = next((m for m in state['members'] if m['account'] == req.account['id']
                   and str(m['channel_id']) == str(channel_id) and m['status'] == 'invited'), None)
    if member is None:
        raise Fail(404, 'There is no invitation to this channel.')
    return member


@route('POST', API, '/sp/profiles/{channel_id}/members/invite/accept')
def accept_invitation(req, channel_id):
    member = invitation(req, channel_id)
    member.update(status='registered', updated_at=now())


@route('POST', API, '/sp/profiles/{channel_id}/members/invite/defer')
def defer_invitation(req, channel_id):
    invitation(req, channel_id)['deferred'] = True


@route('POST', API, '/sp/profiles/{channel_id}/members/invite/deny')
def deny_invitation(req, channel_id):
    state['members'].remove(invitation(req, channel_id))


def pin(req, channel_id, pinned):
    member = member_of(req.account, channel_id)
    if member is None:
        raise Fail(404, 'You are not a member of this channel.')
    member['pinned_at'] = now() if pinned else None
    return member_json(member)


@route('POST', API, '/sp/settings/profiles/{channel_id}/pin')
def pin_channel(req, channel_id):
    return pin(req, channel_id, True)


@route('DELETE', API, '/sp/settings/profiles/{channel_id}/pin')
def unpin_channel(req, channel_id):
    return pin(req, channel_id, False)


# The channel home: the profile with the first page of the feed and the sections, then the feed's
# next pages after the id given in since, for the channel's master and managers (managed() is api_posting.py's)
def feed(req, channel, since=None, count=FEED_PAGE, media_type=None):
    posts = [p for p in state['posts'].get(channel['id'], []) if media_type in (None, p['media_type'])]
    posts = sorted(posts, key=lambda p: not p['pinned'])  # pinned first, each group newest first
    return [post_json(channel, p) for p in listing(req, posts, since or None, count)]


@route('GET', API, '/sp/profiles/{channel_id}')
def channel_home(req, channel_id):
    channel = managed(req, channel_id)
    scheduled = len(state.get('scheduled', {}).get(channel['id'], []))
    return {'profile': channel_profile(channel, req.account), 'activities': feed(req, channel),
            'sections': [{'type': 'scheduled', 'count': scheduled}]}


@route('GET', API, '/sp/profiles/{channel_id}/activities')
def channel_feed(req, channel_id):
    return feed(req, managed(req, channel_id), req.query.get('since'), req.query.get('lpp') or FEED_PAGE,
                req.query.get('media_type'))


def channel_post(channel, post_id):
    post = next((p for p in state['posts'].get(channel['id'], []) if p['id'] == post_id), None)
    if post is None:
        raise Fail(404, 'This post has been deleted.')
    return post


# The channel's profile photo and cover: an uploaded image or one the channel shows (image_path, as
# api_posting.py's medium() reads a post's media path), or for the cover an image of one of the channel's
# posts (activity_id, image_index). managed() is api_posting.py's.
@route('PUT', API, '/sp/settings/profiles/{channel_id}/image/{kind}')
def put_channel_image(req, channel_id, kind):
    channel = managed(req, channel_id)
    path = req.form.get('image_path')
    if path:
        url = medium(path, None)['url']
    elif kind == 'background' and req.form.get('activity_id'):
        media = channel_post(channel, req.form['activity_id'])['media']
        index = int(req.form.get('image_index') or 0)
        if not 0 <= index < len(media):
            raise Fail(400, 'The post has no image %d.' % index)
        url = media[index]['url']
    else:
        raise Fail(400, 'No image given.')
    channel['profile_image_url' if kind == 'profile' else 'bg_image_url'] = url
    return channel_profile(channel, req.account)


@route('GET', API, '/sp/profiles/{channel_id}/permalink')
def channel_permalink(req, channel_id):
    return {'permalink': 'https://www.channel.example/%d' % channel_by_id(channel_id)['id']}


# Post actions of the feed: delete, pin (one pinned post a channel) and unpin
@route('DELETE', API, '/sp/profiles/{channel_id}/activities/{post_id}')
def delete_post(req, channel_id, post_id):
    channel = managed(req, channel_id)
    state['posts'][channel['id']].remove(channel_post(channel, post_id))


def pin_post(req, channel_id, post_id, pinned):
    channel = managed(req, channel_id)
    post = channel_post(channel, post_id)
    for other in state['posts'][channel['id']] if pinned else []:
        other['pinned'] = False
    post['pinned'] = pinned


@route('PUT', API, '/sp/profiles/{channel_id}/activities/{post_id}/pin')
def put_post_pin(req, channel_id, post_id):
    pin_post(req, channel_id, post_id, True)


@route('DELETE', API, '/sp/profiles/{channel_id}/activities/{post_id}/pin')
def delete_post_pin(req, channel_id, post_id):
    pin_post(req, channel_id, post_id, False)


# Creating a channel: the categories and the story id check of step 1 (the name search and the
# keyword check are api_info.py's, whose rules POST /sp/profiles applies too), then POST /sp/profiles,
# which checks every field again, the name's letters, and the account's channel limit
CATEGORIES = [(1, 'Food and drink', 0), (2, 'Bakery', 1), (3, 'Cafe', 1),
              (4, 'Shopping', 0), (5, 'Fashion', 4), (6, 'Books', 4)]  # id, name, parent id (0: a top category)
STORY_ID = re.compile(r'^[a-z0-9_]{4,20}$')


def seed_creation(state):
    state['categories'] = dict((c[0], {'id': c[0], 'name': c[1], 'parent_id': c[2]}) for c in CATEGORIES)


SEEDERS.append(seed_creation)


@route('GET', API, '/sp/categories/{parent}')
def categories(req, parent):
    if int(parent) != 0 and int(parent) not in state['categories']:
        raise Fail(404, 'There is no category %s.' % parent)
    return [dict(c, depth=1 if c['parent_id'] == 0 else 2) for c in state['categories'].values()
            if c['parent_id'] == int(parent)]


def story_id_error(story_id):
    if not STORY_ID.match(story_id or ''):
        return 'Use 4 to 20 small letters, numbers or underscores.'
    if any(c.get('profile_uri') == '@' + story_id for c in state['channels'].values()):
        return 'This ID is in use.'


@route('GET', API, '/sp/settings/profile/story_id/check')
def check_story_id(req):
    story_id = req.query.get('story_id')
    if not STORY_ID.match(story_id or ''):
        raise Fail(400, story_id_error(story_id))
    error = story_id_error(story_id)
    return {'status': 1 if error else 0, 'message': error or 'Available.'}


def name_error(name):
    try:
        name = checked_name(name)
    except Fail as e:
        return e.body['error_message']
    if not all(ch.isalnum() or ch == ' ' for ch in name):
        return 'Use letters, numbers and spaces only.'


@route('POST', API, '/sp/profiles')
def create_channel(req):
    if sum(1 for m in memberships(req.account) if m['role'] == 'master') >= CHANNEL_LIMIT:
        raise Fail(403, 'You can own up to %d channels.' % CHANNEL_LIMIT)
    name, story_id = (req.form.get('plus_name') or '').strip(), req.form.get('profile_uri')
    status, category = req.form.get('status_message') or '', state['categories'].get(int(req.form.get('category_id') or 0))
    keywords = [k for k in parse_qs(req.body.decode()).get('keyword', []) if k]  # the field repeats
    errors = dict((field, [error]) for field, error in (
        ('plus_name', name_error(name)), ('profile_uri', story_id_error(story_id)),
        ('status_message', None if 5 <= len(status) <= 60 else 'Write 5 to 60 characters.'),
        ('category_id', None if category and category['parent_id'] else 'Choose a subcategory.'),
        ('keyword', 'Give 1 to 3 keywords.' if not 1 <= len(keywords) <= 3 else next(
            (keyword_problem(k) for k in keywords if keyword_problem(k)), None))) if error)
    if errors:
        error = Fail(400, 'Check the fields.')
        error.body['error_objs'] = errors
        raise error
    if req.form.get('validate_only') == 'true':
        return None
    channel_id = max(state['channels']) + 1
    state['channels'][channel_id] = {
        'id': channel_id, 'name': name, 'profile_uri': '@' + story_id, 'category_id': category['id'],
        'keywords': keywords, 'status_message': status, 'profile_image_url': None, 'bg_image_url': None,
        'follower_count': 0, 'restrictions': [], 'created_at': now()}
    add_member(state, req.account['id'], channel_id, 'master', 'registered')
    return channel_profile(state['channels'][channel_id], req.account)
