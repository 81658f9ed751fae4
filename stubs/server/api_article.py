# Article: a post with its comments, comment likes, reactions (feelings, shares, ups), abuse
# reports, blocks and the post's statistics page (its pin and deletion are api_home.py's). The seed
# adds other users who comment on, like, share and up channel 12's posts.
# Run in server.py's namespace (see the end of server.py).
import html
import json
import struct

PAGE = 3  # comments, likes, shares and ups a page; a post carries its last page of comments
RECENT_LIKES = 5  # the like thumbnails a post carries
ABUSE_CATEGORIES = [(2, 'Spam or advertising'), (3, 'Obscene content'), (4, 'Abusive or hateful language'),
                    (5, 'Personal information')]  # id 1 is the app's own "etc" row


def person(person_id, name):
    """One of channel 12's followers (api_info.py's seed, which adds their pictures)."""
    url = image_url('follower-%d.png' % person_id)
    return {'id': person_id, 'display_name': name, 'profile_image_url': url, 'profile_thumbnail_url': url}


def post_by_id(channel_id, post_id):
    post = next((p for p in state['posts'].get(channel_by_id(channel_id)['id'], []) if p['id'] == post_id), None)
    if post is None:
        raise Fail(404, 'This post has been deleted.')
    return post


def actor_of(req, channel_id):
    """Who acts: the channel for its members, the account's own profile for others."""
    channel = channel_by_id(channel_id)
    if member_of(req.account, channel['id']):
        return {'id': channel['id'], 'display_name': channel['name'], 'profile_image_url': channel['profile_image_url'],
                'profile_thumbnail_url': channel['profile_image_url']}
    return profile(req.account)


def blocked(st, channel_id, profile_id):
    """Whether the channel blocked the user (api_info.py's blocked users, which the block adds to)."""
    return any(b['id'] == profile_id for b in st.get('blocked', {}).get(channel_id, []))


def post_items(kind, post, st=None):
    """The post's comments (oldest first), likes, shares or ups (newest first)."""
    return (st or state)[kind].setdefault(post['id'], [])


def visible(channel_id, kind, post, st=None):
    """What the channel shows: no comment or feeling of a user it blocked."""
    st = st or state
    return [i for i in post_items(kind, post, st) if not blocked(st, channel_id, (i.get('writer') or i['actor'])['id'])]


def comment_json(channel_id, comment):
    out = dict((k, v) for k, v in comment.items() if k != 'likers')
    out.update(like_count=len(comment['likers']), liked=any(l['actor']['id'] == channel_id for l in comment['likers']))
    return out


def refresh(channel_id, post, st=None):
    """The post's counts, last comments and like thumbnails, as the feed and the detail show them."""
    comments, likes = visible(channel_id, 'comments', post, st), visible(channel_id, 'likes', post, st)
    post.update(comment_count=len(comments), comments=[comment_json(channel_id, c) for c in comments[-PAGE:]],
                like_count=len(likes), share_count=len(post_items('shares', post, st)) + len(post_items('ups', post, st)),
                sympathy_count=len(post_items('ups', post, st)), likes_and_shares=likes[:RECENT_LIKES])


def add_comment(state, channel_id, post, writer, text, decorators=None):
    state['comment_seq'] += 1
    comment = {'id': state['comment_seq'], 'activity_id': post['id'], 'writer': writer, 'text': text,
               'decorators': decorators or text_decorators(text), 'created_at': now(), 'hidden': False, 'likers': []}
    state['comments'].setdefault(post['id'], []).append(comment)
    return comment


def reaction(state, actor, emotion=None):
    """A like (with its emotion), share or up; the share count of a post counts its ups too."""
    state['reaction_seq'] += 1
    item = {'id': state['reaction_seq'], 'actor': actor, 'created_at': now()}
    if emotion:
        item.update(type='like', emotion=emotion)
    return item


def add_reaction(state, kind, post, actor, emotion=None):
    state[kind].setdefault(post['id'], []).insert(0, reaction(state, actor, emotion))


def gif(width, height, rgb):
    """A GIF of one colour: each pixel a literal code of the LZW stream, the code table cleared
    before every second one, so that every code keeps three bits."""
    codes = [code for i in range(width * height) for code in ((4, 0) if i % 2 == 0 else (0,))] + [5]
    data, acc, bits = bytearray(), 0, 0
    for code in codes:
        acc, bits = acc | code << bits, bits + 3
        while bits >= 8:
            data.append(acc & 0xFF)
            acc, bits = acc >> 8, bits - 8
    data += bytes([acc] if bits else [])
    blocks = b''.join(bytes([len(data[i:i + 255])]) + data[i:i + 255] for i in range(0, len(data), 255))
    return (b'GIF89a' + struct.pack('<HHBBB', width, height, 0x81, 0, 0) + bytes(rgb) + bytes(9)
            + b',' + struct.pack('<HHHHB', 0, 0, width, height, 0) + b'\x02' + blocks + b'\x00;')


def seed_article(state):
    state.update({'comments': {}, 'likes': {}, 'shares': {}, 'ups': {}, 'abuse_reports': [], 'comment_seq': 0,
                  'reaction_seq': 0})
    anna, ben, chloe, dan = (person(101, 'Ann'), person(102, 'Ben'), person(103, 'Cleo'), person(104, 'Dev'))
    hours, loaves, recipe = state['posts'][12][::-1]
    # The text post: a hashtag, a mention and a link among its text
    link = 'https://www.channel.example/hours'
    hours['content'] += ' #bakery Ask @Ann about holidays: ' + link
    hours['content_decorators'] = [{K.type: 'text', K.text: 'We open at seven from Monday to Saturday. '},
                                   {K.type: 'hashtag', K.text: '#bakery'}, {K.type: 'text', K.text: ' Ask '},
                                   {K.type: 'profile', K.text: '@Ann', K.id: anna['id']},
                                   {K.type: 'text', K.text: ' about holidays: '},
                                   {K.type: 'hyperlink', K.text: link, K.url: link}]
    channel = state['channels'][12]
    baker = {'id': 12, 'display_name': channel['name'], 'profile_image_url': channel['profile_image_url'],
             'profile_thumbnail_url': channel['profile_image_url']}
    add_comment(state, 12, loaves, anna, 'Is the rye there on Sundays too?')
    liked = add_comment(state, 12, loaves, ben, 'The sourdough was perfect with butter.')
    add_comment(state, 12, loaves, chloe, '@Ann it sells out by noon.',
                [{K.type: 'profile', K.text: '@Ann', K.id: anna['id']},
                 {K.type: 'text', K.text: ' it sells out by noon.'}])
    add_comment(state, 12, loaves, baker, 'Thank you, Ben!')
    add_comment(state, 12, loaves, dan, 'Do you bake gluten free bread?')
    liked['likers'] = [reaction(state, anna, 'like'), reaction(state, chloe, 'like'), reaction(state, dan, 'like')]
    for actor, emotion in ((anna, 'like'), (ben, 'good'), (chloe, 'pleasure'), (dan, 'cheerup')):
        add_reaction(state, 'likes', loaves, actor, emotion)
    add_reaction(state, 'shares', loaves, ben)
    add_reaction(state, 'shares', loaves, anna)
    add_reaction(state, 'ups', loaves, chloe)
    add_comment(state, 12, hours, ben, 'Good to know, thanks.')
    add_reaction(state, 'likes', hours, anna, 'like')
    for post in state['posts'][12]:
        refresh(12, post, state)
    # Miller's channel (api_home.py's restricted one): a GIF post, and a post hidden for breaking the
    # rules. The feed's counter is left as it was, so channel 12's next posts keep their numbers.
    seq = state['post_seq']
    state['files']['post-11-1.gif'] = Raw('image/gif', gif(160, 120, (0x6B, 0x8E, 0x23)))
    add_post(state, 11, 'The mill at work', 'Turning since six.', 'image', [{
        'url': image_url('post-11-1.gif'), 'thumbnail_url': add_image(state, 'post-11-1.png', 160, 120, (0x6B, 0x8E, 0x23)),
        'width': 160, 'height': 120}])
    hidden = add_post(state, 11, 'Cheapest flour in town', 'Our flour beats every other mill in town.')
    hidden.update(blinded=True, blind_type='violated', blind_at=now(), blind_guide_url='https://www.channel.example/policy/hidden')
    state['post_seq'] = seq


SEEDERS.append(seed_article)


def before(req, items, since, count=PAGE):
    """A page of a newest-first list: the items older than the id since (all when it is absent),
    with the end-of-stream header on the last page."""
    items = [i for i in items if since in (None, '') or i['id'] < int(since)]
    if len(items) <= count:
        req.out_headers[K.X_Kakao_EOS] = 'true'
    return items[:count]


# The page a hidden post's notice opens
@route('GET', 'www.channel.example', '/policy/hidden', auth=False)
def hidden_post_guide(req):
    return web_page('Hidden posts', 'A post that breaks the operating rules is hidden from followers.')


# The post, with its last comments, counts and like thumbnails
@route('GET', API, '/sp/profiles/{channel_id}/activities/{post_id}')
def article(req, channel_id, post_id):
    channel, post = managed(req, channel_id), post_by_id(channel_id, post_id)
    refresh(channel['id'], post)
    return post_json(channel, post)


# Comments: order=asc pages from the first comment on, after since; order=desc pages back from
# since to older ones. Each page is in the order comments were written.
@route('GET', API, '/sp/profiles/{channel_id}/activities/{post_id}/comments')
def comments(req, channel_id, post_id):
    channel_id = channel_by_id(channel_id)['id']
    items = visible(channel_id, 'comments', post_by_id(channel_id, post_id))
    since = req.query.get('since')
    if req.query.get('order') == 'desc':
        page = before(req, items[::-1], since)[::-1]
    else:
        page = listing(req, items, since, PAGE)
    return [comment_json(channel_id, c) for c in page]


@route('POST', API, '/sp/profiles/{channel_id}/activities/{post_id}/comments')
def post_comment(req, channel_id, post_id):
    post = post_by_id(channel_id, post_id)
    text = req.form.get('text', '').strip()
    decorators = json.loads(req.form.get('decorators') or 'null')
    if not text and not decorators:
        raise Fail(400, 'Write a comment first.')
    if len(text) > 1000:
        raise Fail(400, 'A comment holds at most 1000 characters.')
    add_comment(state, int(channel_id), post, actor_of(req, channel_id), text, decorators)
    refresh(int(channel_id), post)
    return post_json(channel_by_id(channel_id), post)


def comment_by_id(channel_id, post_id, comment_id):
    post = post_by_id(channel_id, post_id)
    comment = next((c for c in post_items('comments', post) if str(c['id']) == comment_id), None)
    if comment is None:
        raise Fail(404, 'This comment has been deleted.')
    return post, comment


@route('DELETE', API, '/sp/profiles/{channel_id}/activities/{post_id}/comments/{comment_id}')
def delete_comment(req, channel_id, post_id, comment_id):
    post, comment = comment_by_id(channel_id, post_id, comment_id)
    post_items('comments', post).remove(comment)
    refresh(int(channel_id), post)
    return post_json(channel_by_id(channel_id), post)


def hide_comment(channel_id, post_id, comment_id, hidden):
    post, comment = comment_by_id(channel_id, post_id, comment_id)
    comment['hidden'] = hidden
    refresh(int(channel_id), post)


@route('POST', API, '/sp/profiles/{channel_id}/activities/{post_id}/comments/{comment_id}/hide')
def hide(req, channel_id, post_id, comment_id):
    hide_comment(channel_id, post_id, comment_id, True)


@route('POST', API, '/sp/profiles/{channel_id}/activities/{post_id}/comments/{comment_id}/unhide')
def unhide(req, channel_id, post_id, comment_id):
    hide_comment(channel_id, post_id, comment_id, False)


@route('GET', API, '/sp/profiles/{channel_id}/activities/{post_id}/comments/{comment_id}/likes')
def comment_likes(req, channel_id, post_id, comment_id):
    return listing(req, comment_by_id(channel_id, post_id, comment_id)[1]['likers'], req.query.get('since'), PAGE)


@route('POST', API, '/sp/profiles/{channel_id}/activities/{post_id}/comments/{comment_id}/likes')
def like_comment(req, channel_id, post_id, comment_id):
    post, comment = comment_by_id(channel_id, post_id, comment_id)
    actor = actor_of(req, channel_id)
    if not any(l['actor']['id'] == actor['id'] for l in comment['likers']):
        state['reaction_seq'] += 1
        comment['likers'].insert(0, {'id': state['reaction_seq'], 'type': 'like', 'emotion': 'like', 'actor': actor,
                                     'created_at': now()})
    refresh(int(channel_id), post)
    return comment_json(int(channel_id), comment)


@route('DELETE', API, '/sp/profiles/{channel_id}/activities/{post_id}/comments/{comment_id}/likes')
def unlike_comment(req, channel_id, post_id, comment_id):
    post, comment = comment_by_id(channel_id, post_id, comment_id)
    actor = actor_of(req, channel_id)
    comment['likers'] = [l for l in comment['likers'] if l['actor']['id'] != actor['id']]
    refresh(int(channel_id), post)
    return comment_json(int(channel_id), comment)


# Reactions: the feelings (likes), shares and ups, each paged back from since
@route('GET', API, '/sp/profiles/{channel_id}/activities/{post_id}/likes')
def likes(req, channel_id, post_id):
    return before(req, visible(int(channel_id), 'likes', post_by_id(channel_id, post_id)), req.query.get('since'))


@route('GET', API, '/sp/profiles/{channel_id}/activities/{post_id}/shares')
def shares(req, channel_id, post_id):
    return before(req, post_items('shares', post_by_id(channel_id, post_id)), req.query.get('since'))


@route('GET', API, '/sp/profiles/{channel_id}/activities/{post_id}/sympathies')
def ups(req, channel_id, post_id):
    return before(req, post_items('ups', post_by_id(channel_id, post_id)), req.query.get('since'))


@route('DELETE', API, '/sp/profiles/{channel_id}/activities/{post_id}/like')
def delete_like(req, channel_id, post_id):
    post = post_by_id(channel_id, post_id)
    kept = [l for l in post_items('likes', post) if str(l['id']) != req.query.get('id')]
    if len(kept) == len(post_items('likes', post)):
        raise Fail(404, 'This feeling has been deleted.')
    state['likes'][post['id']] = kept
    refresh(int(channel_id), post)


# Abuse reports (a block goes to api_info.py's blocked users)
@route('GET', API, '/sp/abuse_report/categories')
def abuse_categories(req):
    return [{'id': i, 'text': text} for i, text in ABUSE_CATEGORIES]


@route('POST', API, '/sp/abuse_report')
def abuse_report(req):
    form = req.form
    if not form.get('notifiable_id') or not form.get('type'):
        raise Fail(400, 'There is nothing to report.')
    if form.get('category') == '1' and len(form.get('description', '').strip()) < 2:
        raise Fail(400, 'Tell us what is wrong in a few words.')
    state['abuse_reports'].append(dict(form, reporter=req.account['id']))
    return {'comment': [], 'like': []}


# The post's statistics, the web page StatWebActivity shows
@route('GET', API, '/sp/profiles/{channel_id}/stat/activity/{post_id}/view')
def article_stat(req, channel_id, post_id):
    post = post_by_id(channel_id, post_id)
    refresh(int(channel_id), post)
    rows = ''.join('<tr><th>%s</th><td>%d</td></tr>' % (name, post[key]) for name, key in (
        ('Feelings', 'like_count'), ('Comments', 'comment_count'), ('Shares', 'share_count'), ('Ups', 'sympathy_count')))
    page = ('<!DOCTYPE html><html><head><meta charset="utf-8"><title>Statistics</title></head><body><h1>%s</h1>'
            '<table>%s</table></body></html>') % (html.escape(post['activity_title']), rows)
    return Raw('text/html; charset=utf-8', page.encode())
