# Scheduled posts (api_posting.py schedules and edits them): the channel's queue, publishing one now,
# changing its time and deleting it. Run in server.py's namespace (see the end of server.py).


def seed_scheduled(state):
    soon = datetime.now(timezone.utc).replace(minute=0, second=0, microsecond=0)
    steps = ['Feed the starter', 'Mix flour and water', 'Rest an hour', 'Add the starter', 'Add salt', 'Fold',
             'Fold again', 'Shape', 'Proof overnight', 'Score', 'Bake', 'Cool', 'Slice and eat']
    for days, title, content in ((1, 'Rye week', 'Every loaf of rye half price from Monday.'),
                                 (3, 'Baking class', 'Our sourdough class on Saturday, step by step:\n' +
                                  '\n'.join('%d. %s' % (i + 1, step) for i, step in enumerate(steps)))):
        post = add_post(state, 12, title, content)
        state['posts'][12].remove(post)  # kept aside until its time
        at = soon + timedelta(days=days)
        state['scheduled'].setdefault(12, []).append(
            {'id': post['id'], 'post_at': at.isoformat(), 'at': at, 'activity': post})


SEEDERS.append(seed_scheduled)


def scheduled_item(req, channel_id, activity_id):
    channel = managed(req, channel_id)
    item = next((i for i in state['scheduled'].get(channel['id'], []) if i['id'] == activity_id), None)
    if item is None:
        raise Fail(404, 'There is no scheduled post %s.' % activity_id)
    return channel, item


@route('GET', API, '/sp/profiles/{channel_id}/scheduled/activities')
def scheduled_activities(req, channel_id):
    channel = managed(req, channel_id)
    return [scheduled_json(channel, item) for item in state['scheduled'].get(channel['id'], [])]


@route('POST', API, '/sp/profiles/{channel_id}/scheduled/activities/{activity_id}/fire')
def publish_now(req, channel_id, activity_id):
    channel, item = scheduled_item(req, channel_id, activity_id)
    state['scheduled'][channel['id']].remove(item)
    item['activity'].update(created_at=now(), updated_at=now())
    state['posts'].setdefault(channel['id'], []).insert(0, item['activity'])


@route('PUT', API, '/sp/profiles/{channel_id}/scheduled/activities/{activity_id}/schedule')
def reschedule(req, channel_id, activity_id):
    channel, item = scheduled_item(req, channel_id, activity_id)
    try:
        when = datetime.fromisoformat(req.form.get('post_at', '').replace('Z', '+00:00'))
    except ValueError:
        raise Fail(400, 'The time to post at is missing or not in RFC 3339.')
    if not 0 < (when - datetime.now(timezone.utc)).total_seconds() <= SCHEDULE_LIMIT:
        raise Fail(400, 'A post can be scheduled from now to %d days ahead.' % (SCHEDULE_LIMIT // 86400))
    item.update(post_at=req.form['post_at'], at=when)
    state['scheduled'][channel['id']].sort(key=lambda i: i['at'])
    return scheduled_json(channel, item)


@route('DELETE', API, '/sp/profiles/{channel_id}/scheduled/activities/{activity_id}')
def delete_scheduled(req, channel_id, activity_id):
    channel, item = scheduled_item(req, channel_id, activity_id)
    state['scheduled'][channel['id']].remove(item)
