# Posting: the image and video upload hosts (they keep what they get, served from the image host's
# /dn/<name>), the title check, the write screen's settings (the channel's recent hashtags), posts
# and scheduled posts created and edited, hashtag suggestions and the link preview (from the page
# this server serves at the link). Run in server.py's namespace (see the end of server.py).
import email.parser
import email.policy
import html
import types

VIDEOS = 'video-upload.example'
TITLE_LIMIT = 40  # characters a post title may have
SCHEDULE_LIMIT = 30 * 24 * 3600  # seconds ahead a post may be scheduled


def seed_posting(state):
    # uploads: access key -> stored file; scheduled: channel id -> [{id, post_at, activity}], soonest first;
    # hashtags: channel id -> the tags its posts used, latest first
    state.update({'uploads': {}, 'upload_seq': 0, 'scheduled': {}, 'hashtags': {12: ['sourdough', 'rye', 'breakfast']}})


SEEDERS.append(seed_posting)


def image_size(data):
    """The width and height of a PNG, GIF or JPEG; (0, 0) for anything else."""
    if data[:8] == b'\x89PNG\r\n\x1a\n':
        return struct.unpack('>II', data[16:24])
    if data[:4] == b'GIF8':
        return struct.unpack('<HH', data[6:10])
    i = 2 if data[:2] == b'\xff\xd8' else len(data)
    while i + 9 < len(data):
        if data[i + 1] in (0xC0, 0xC1, 0xC2):  # a start of frame: precision, height, width
            height, width = struct.unpack('>HH', data[i + 5:i + 9])
            return width, height
        i += 2 + struct.unpack('>H', data[i + 2:i + 4])[0]
    return 0, 0


def video_size(data):
    """The width and height of an MP4's video track (its tkhd box's last two 16.16 fields); (0, 0)
    when it has none."""
    def boxes(start, end):
        while start + 8 <= end:
            size, kind = struct.unpack('>I4s', data[start:start + 8])
            if size < 8:
                return
            yield kind, start + 8, min(start + size, end)
            start += size
    def find(start, end):
        for kind, body, stop in boxes(start, end):
            if kind == b'tkhd' and struct.unpack('>II', data[stop - 8:stop]) != (0, 0):
                return tuple(v >> 16 for v in struct.unpack('>II', data[stop - 8:stop]))
            if kind in (b'moov', b'trak'):
                found = find(body, stop)
                if found:
                    return found
        return None
    return find(0, len(data)) or (0, 0)


def upload(req, kind, prefix):
    """Keeps the multipart body's file (part file_1) under a new access key."""
    message = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
        b'Content-Type: ' + (req.headers.get('Content-Type') or '').encode() + b'\r\n\r\n' + req.body)
    part = next((p for p in message.iter_parts() if p.get_filename()), None) if message.is_multipart() else None
    if part is None or not part.get_content_type().startswith(kind):
        raise Fail(415, 'Send one %s file.' % kind.rstrip('/'))
    state['upload_seq'] += 1
    key = '%s%d' % (prefix, state['upload_seq'])
    name = key + os.path.splitext(part.get_filename())[1].lower()
    state['files'][name] = Raw(part.get_content_type(), part.get_payload(decode=True))
    state['uploads'][key] = {'file': name, 'filename': part.get_filename()}
    return key, name


@route('POST', IMAGES, '/up/32/', auth=False)
def upload_image(req):
    key, name = upload(req, 'image/', 'img')
    width, height = image_size(state['files'][name].data)
    # avg (the mean colour) is left empty and no faces are looked for: nothing reads them
    return {'access_key': key, 'info': {'original': {'filename': name, 'width': width, 'height': height, 'avg': ''},
                                        'face': {'frame': None, 'faces': []}}}


@route('POST', VIDEOS, '/up/5/', auth=False)
def upload_video(req):
    return {'access_key': upload(req, 'video/', 'vid')[0]}


@route('GET', VIDEOS, '/status/{key}/', auth=False)
def video_status(req, key):
    if key not in state['uploads']:
        raise Fail(404, 'No upload %s.' % key)
    return {'msg': 'ready', 'percent': 100}  # kept as it came: there is no transcoding to wait for


def check_title(title):
    if title and len(title) > TITLE_LIMIT:
        raise Fail(400, 'A title may have %d characters at most.' % TITLE_LIMIT)


@route('POST', API, '/sp/settings/validation/title')
def validate_title(req):
    check_title(req.form.get('activity_title'))


def managed(req, channel_id):
    channel = channel_by_id(channel_id)
    if member_of(req.account, channel['id']) is None:
        raise Fail(403, 'You do not manage this channel.', -303)  # the app's NOT_PLUS_MEMBER
    return channel


@route('GET', API, '/sp/settings/profiles/{channel_id}/activity')
def activity_settings(req, channel_id):
    channel = managed(req, channel_id)
    return {'sharable': True, 'comment_all_writable': True, 'hashtags': state['hashtags'].get(channel['id'], [])}


def medium(path, caption):
    """A post's medium from a media path: an upload's access key (key/name?size), or the URL of
    an image the post already had."""
    key = urlsplit(path).path.split('/')[0]
    name = state['uploads'][key]['file'] if key in state['uploads'] else urlsplit(path).path.rsplit('/', 1)[-1]
    if urlsplit(path).scheme not in ('', 'https') or name not in state['files']:
        raise Fail(400, 'There is no medium %s.' % path)
    url = image_url(name)
    if state['files'][name].content_type.startswith('video/'):
        # the host decodes no frames: the preview is a plain dark picture of the video's size
        width, height = video_size(state['files'][name].data)
        preview = add_image(state, name + '.png', width or 16, height or 16, (0x20, 0x20, 0x20))
        return {'url': url, 'preview_url': preview, 'thumbnail_url': preview, 'width': width, 'height': height}
    width, height = image_size(state['files'][name].data)
    return {'url': url, 'thumbnail_url': url, 'width': width, 'height': height,
            'caption': [{'type': d[K.type], 'text': d.get(K.text, '')} for d in json.loads(caption or '[]')]}


def decorators(content):
    """The content's decorators as the feed gives them (the key set's names, and type and text), each
    web address in its text runs a hyperlink (text_decorators)."""
    out = []
    for d in json.loads(content or '[]'):
        out += text_decorators(d.get(K.text)) if d[K.type] == 'text' else [dict(d, type=d[K.type], text=d.get(K.text, ''))]
    return out


def parsed(req, channel):
    """The form's title, content (decorators as JSON) and media (media_path[] and caption[]); the
    hashtags the content uses become the channel's latest."""
    fields = parse_qsl(req.body.decode(), keep_blank_values=True)
    form = dict(fields)
    check_title(form.get('activity_title'))
    paths = [v for k, v in fields if k == 'media_path[]']
    captions = [v for k, v in fields if k == 'caption[]']
    media = [medium(path, captions[i] if i < len(captions) else None) for i, path in enumerate(paths)]
    content = decorators(form.get('content'))
    recent = state['hashtags'].setdefault(channel['id'], [])
    for tag in [d['text'].lstrip('#') for d in content if d['type'] == 'hashtag']:
        if tag in recent:
            recent.remove(tag)
        recent.insert(0, tag)
    return form, media, content


def written(req, channel_id):
    """The channel and the post the form describes: title, content, media (and media_type) or a
    link (scrap_content)."""
    channel = managed(req, channel_id)
    form, media, content = parsed(req, channel)
    scrap = json.loads(form['scrap_content']) if form.get('scrap_content') else None
    if not (form.get('activity_title') or ''.join(d['text'] for d in content).strip() or media or scrap):
        raise Fail(400, 'The post is empty.')
    kind = 'scrap' if scrap else {K.image: 'image', K.video: 'video'}.get(form.get('media_type')) if media else None
    return channel, {'activity_title': form.get('activity_title') or None, 'content': ''.join(d['text'] for d in content),
                     'content_decorators': content, 'media_type': kind, 'media': media, 'scrap': scrap}


def edit(req, channel, post):
    """A post's new title and content, and its media when the form sends them (a link stays)."""
    form, media, content = parsed(req, channel)
    post.update(activity_title=form.get('activity_title') or None, content=''.join(d['text'] for d in content),
                content_decorators=content, updated_at=now(), content_updated_at=now())
    if media:
        post['media'] = media


@route('POST', API, '/sp/profiles/{channel_id}/activities')
def post_activity(req, channel_id):
    channel, fields = written(req, channel_id)
    post = add_post(state, channel['id'], fields['activity_title'], fields['content'])
    post.update(fields)
    return post_json(channel, post)


def scheduled_json(channel, item):
    return {'post_at': item['post_at'], 'post_status': 0, 'activity': post_json(channel, item['activity'])}


@route('POST', API, '/sp/profiles/{channel_id}/scheduled/activities')
def schedule_activity(req, channel_id):
    try:
        when = datetime.fromisoformat(req.form.get('post_at', '').replace('Z', '+00:00'))
    except ValueError:
        raise Fail(400, 'The time to post at is missing or not in RFC 3339.')
    if not 0 < (when - datetime.now(timezone.utc)).total_seconds() <= SCHEDULE_LIMIT:
        raise Fail(400, 'A post can be scheduled from now to %d days ahead.' % (SCHEDULE_LIMIT // 86400))
    channel, fields = written(req, channel_id)
    post = add_post(state, channel['id'], fields['activity_title'], fields['content'])
    state['posts'][channel['id']].remove(post)  # kept aside until its time
    post.update(fields)
    item = {'id': post['id'], 'post_at': req.form['post_at'], 'at': when, 'activity': post}
    queue = state['scheduled'].setdefault(channel['id'], [])
    queue.append(item)
    queue.sort(key=lambda i: i['at'])
    return scheduled_json(channel, item)


@route('PUT', API, '/sp/profiles/{channel_id}/activities/{activity_id}/content')
def edit_activity(req, channel_id, activity_id):
    channel = managed(req, channel_id)
    post = next((p for p in state['posts'].get(channel['id'], []) if p['id'] == activity_id), None)
    if post is None:
        raise Fail(404, 'There is no post %s.' % activity_id)
    edit(req, channel, post)
    return post_json(channel, post)


@route('PUT', API, '/sp/profiles/{channel_id}/scheduled/activities/{activity_id}/content')
def edit_scheduled_activity(req, channel_id, activity_id):
    channel = managed(req, channel_id)
    item = next((i for i in state['scheduled'].get(channel['id'], []) if i['id'] == activity_id), None)
    if item is None:
        raise Fail(404, 'There is no scheduled post %s.' % activity_id)
    edit(req, channel, item['activity'])
    return scheduled_json(channel, item)


@route('GET', API, '/hashtags/suggestions')
def hashtag_suggestions(req):
    """The tags that begin with the text, from every channel's recent tags and posts, the most used first."""
    text = (req.query.get('text') or '').lstrip('#').lower()
    used = [t for tags in state['hashtags'].values() for t in tags]
    used += [d['text'].lstrip('#') for posts in state['posts'].values() for p in posts
             for d in p.get('content_decorators', []) if d.get('type') == 'hashtag']
    tags = sorted(set(t for t in used if t.lower().startswith(text)), key=lambda t: (-used.count(t), t))
    return {'suggestions': [{'text': t} for t in tags]}


@route('DELETE', API, '/sp/settings/profiles/{channel_id}/activity/hashtag')
def forget_hashtags(req, channel_id):
    """Takes one tag (type part) or all (type all) off the channel's recent tags."""
    recent = state['hashtags'].setdefault(managed(req, channel_id)['id'], [])
    if req.query.get('type') == 'all':
        recent.clear()
    elif req.query.get('type') == 'part' and req.query.get('tag') in recent:
        recent.remove(req.query['tag'])
    else:
        raise Fail(400, 'Say which tag to forget, or all.')


def page(url):
    """The page at the URL as this server serves it (the only web the phone reaches), or None."""
    parts = urlsplit(url)
    req = Request(types.SimpleNamespace(command='GET', path=parts.path + ('?' + parts.query if parts.query else ''),
                                        headers={'Host': parts.hostname or ''}), b'')
    for method, host, pattern, auth, handler in ROUTES:
        match = pattern.match(req.path)
        if method == 'GET' and host == req.host and match and not auth:
            try:
                body = handler(req, **match.groupdict())
            except Fail:
                return None
            return body.data.decode() if isinstance(body, Raw) and body.content_type.startswith('text/html') else None
    return None


@route('POST', 'link-preview.example', '/scrap/v6', auth=False)
def scrap(req):
    """The link's preview from its page: the title, the first paragraph (or the description or
    og: meta tags) and the images it shows, with their sizes when this server holds them."""
    requested = (req.form.get('url') or '').strip()
    url = requested if '://' in requested else 'http://' + requested
    text = page(url) if urlsplit(url).scheme in ('http', 'https') else None
    if text is None:
        raise Fail(404, 'There is no page at %s.' % requested)

    def meta(name):
        found = re.search(r'<meta\s+(?:name|property)="%s"\s+content="([^"]*)"' % name, text)
        return html.unescape(found.group(1)) if found else None

    def first(tag):
        found = re.search(r'<%s[^>]*>(.*?)</%s>' % (tag, tag), text, re.S)
        return html.unescape(re.sub(r'<[^>]+>', '', found.group(1))).strip() if found else None
    images = []
    for src in ([meta('og:image')] if meta('og:image') else []) + re.findall(r'<img[^>]*\ssrc="([^"]+)"', text):
        name = urlsplit(src).path.rsplit('/', 1)[-1]
        width, height = image_size(state['files'][name].data) if name in state['files'] else (0, 0)
        images.append('%s?%s=%d&%s=%d' % (src, K.width, width, K.height, height))
    return {'requested_url': requested, 'url': url, 'host': urlsplit(url).hostname, 'type': meta('og:type') or 'website',
            'title': meta('og:title') or first('title') or url, 'site_name': meta('og:site_name'),
            'description': meta('og:description') or meta('description') or first('p') or '', 'image': images}
