/*
 * Dispatches posting models to two single-thread executors and joins media uploads to the post
 * they belong to by id. A media model is run on the preposting thread and also placed in a per-id
 * queue in a shared map. Post and update models run in submission order on the posting thread;
 * each removes the queue for its id from the map and hands it to the model as attachments before
 * posting. Media must be queued before the matching post or update is run to be attached to it,
 * and every map access synchronizes on the map.
 */
package com.kakao.channel.posting;

import com.kakao.base.log.Logger;
import com.kakao.base.util.KakaoThreadFactory;
import com.kakao.channel.posting.model.BasePostingModel;
import com.kakao.channel.posting.model.MediaPostingModel;
import com.kakao.channel.posting.model.PostingModel;
import com.kakao.channel.posting.model.UpdatePostingModel;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class PostingService {
  /**
   * The holder class is initialized on the first getInstance call, and JVM class initialization
   * makes that creation happen once across threads.
   */
  private static final class InstanceHolder {
    public static PostingService instance = new PostingService();
  }

  public static PostingService getInstance() {
    return InstanceHolder.instance;
  }

  private PostingService() {
  }

  /**
   * Keyed by model id; each queue collects media models waiting for the post or update with the
   * same id.
   */
  private final Map<Long, BlockingQueue<MediaPostingModel>> map = new ConcurrentHashMap<>();
  /**
   * One thread per executor, so media uploads run one at a time, and so do posts, each in the
   * order submitted.
   */
  private final ExecutorService prepostingExec =
      Executors.newSingleThreadExecutor(new KakaoThreadFactory("preposting"));
  private final ExecutorService postingExec =
      Executors.newSingleThreadExecutor(new KakaoThreadFactory("posting"));

  public void post(final BasePostingModel model) {
    try {
      // The order of these checks decides the branch for a model matching several types; any other
      // BasePostingModel subtype is dropped without work.
      if (model instanceof UpdatePostingModel) {
        postingExec.execute(new Runnable() {
          @Override
          public void run() {
            PostingService.this.postUpdate((UpdatePostingModel) model);
          }
        });
      } else if (model instanceof PostingModel) {
        postingExec.execute(new Runnable() {
          @Override
          public void run() {
            PostingService.this.posting((PostingModel) model);
          }
        });
      } else if (model instanceof MediaPostingModel) {
        MediaPostingModel mpModel = (MediaPostingModel) model;
        // Submitted before it is queued, so the upload can start before the model appears in the
        // map.
        prepostingExec.execute(new Runnable() {
          @Override
          public void run() {
            PostingService.this.posting((MediaPostingModel) model);
          }
        });

        // Locking the map makes the get-then-create-then-put step atomic with the remove in
        // posting and postUpdate; the concurrent map alone would not stop two threads creating
        // separate queues for one id.
        synchronized (map) {
          BlockingQueue<MediaPostingModel> blockingQueue = map.get(mpModel.getId());
          if (blockingQueue == null) {
            blockingQueue = new LinkedBlockingQueue<>();
            map.put(mpModel.getId(), blockingQueue);
          }
          // put on an unbounded LinkedBlockingQueue never waits for space; an interrupt is only
          // logged below.
          blockingQueue.put(mpModel);
        }
        Logger.d("queued: " + mpModel.getId());
      }
    } catch (InterruptedException e) {
      Logger.e(e);
    }
  }

  private void posting(MediaPostingModel model) {
    Logger.d("start media posting: " + model.getId());
    model.post();
  }

  private void posting(PostingModel model) {
    BlockingQueue<MediaPostingModel> queue;
    synchronized (map) {
      // Removing rather than reading means each queue goes to one post only; a later post with the
      // same id gets attachments only if new media was queued in between.
      queue = map.remove(model.getId());
    }
    if (queue != null) {
      model.addAttachment(queue);
      Logger.d("attachments are added: " + model.getId());
    }

    Logger.d("start posting: " + model.getId());
    model.post();
  }

  private void postUpdate(UpdatePostingModel model) {
    BlockingQueue<MediaPostingModel> models;
    synchronized (map) {
      models = map.remove(model.getId());
    }
    if (models != null) {
      model.addAttachment(models);
      Logger.d("attachments are added: " + model.getId());
    }

    Logger.d("start posting: " + model.getId());
    model.post();
  }
}
