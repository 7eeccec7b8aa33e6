/*
 * Routes broadcasts to callbacks registered under string keys, and holds delivery while the app is
 * in the background. Callers add callbacks with addListener and then call ensureReceiver. That
 * registers one MessageReceiver on the AdContextManager context and hooks ActivityMonitor
 * foreground events. A received message whose data equals a key goes straight to that key's
 * callbacks in the foreground. In the background it is stored in pendingMessages and replayed when
 * onForeground fires. When the last key is removed, releaseReceiver unregisters the receiver,
 * clears both maps and drops the singleton, so the next getInstance builds a fresh manager.
 */
package com.vivo.mobilead.util.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;
import com.vivo.mobilead.manager.AdContextManager;
import com.vivo.mobilead.monitor.ActivityMonitor;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class BroadcastManager {
       /**
        * Volatile so that the double-checked locking in getInstance publishes a fully constructed
        * object to other threads.
        */
       private static volatile BroadcastManager instance;
    /**
     * 暂存key和消息
     * 应用在后台时等到应用回到前台才去执行回调
     */
    private Map<String,BroadcastMessage> pendingMessages;

    /**
     * Created once on the first registerReceiver and reused after that; releaseReceiver
     * unregisters it but keeps the object.
     */
    private MessageReceiver receiver;
    /**
     * Registration flag kept between 0 and 1 by the early returns in registerReceiver and
     * releaseReceiver, so repeated ensureReceiver calls do not register the receiver again.
     */
    private final AtomicInteger refCount=new AtomicInteger(0);

    private BroadcastManager(){}

    /**
     * Copy-on-write lists let the receiver and the foreground replay iterate callbacks while other
     * threads add or remove them.
     */
    private Map<String,List<OpenPageCallback>> listeners=new ConcurrentHashMap<>();
    /**
     * Ignores empty keys and null callbacks, creates the list on a key's first use and appends
     * otherwise. The same callback added twice is called twice per message. This does not register
     * the receiver; ensureReceiver must follow.
     */
    public void addListener(String key,OpenPageCallback callback){
        if(TextUtils.isEmpty(key)||callback==null){
            return;
        }
        if(listeners!=null){
            if (!listeners.containsKey(key)) {
                List<OpenPageCallback> callbacks=new CopyOnWriteArrayList<>();
                callbacks.add(callback);
                listeners.put(key,callbacks);
            }else{
                List<OpenPageCallback> callbacks=listeners.get(key);
                if(callbacks!=null){
                    callbacks.add(callback);
                }
            }
        }

    }

    /**
     * Drops every callback under the key. If that leaves the map empty, the receiver is released,
     * which also resets the singleton.
     */
    public void removeListeners(String key){
        if(TextUtils.isEmpty(key)){
            return;
        }
        if(listeners!=null&&listeners.containsKey(key)){
            listeners.remove(key);
            if(listeners.size()==0){
                releaseReceiver();
            }
        }
    }
    /**
     *移除监听
     */
    public void removeListener(OpenPageCallback callback){
        // Scans every key and removes the first occurrence of the callback from each list holding
        // it. A key whose list becomes empty is dropped, and emptying the whole map releases the
        // receiver.
        if(callback==null||listeners==null||listeners.size()<=0){
            return;
        }
        Iterator<Map.Entry<String,List<OpenPageCallback>>> iterator=listeners.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<String,List<OpenPageCallback>> entry=iterator.next();
            if(entry==null){
                continue;
            }
            List<OpenPageCallback> value=entry.getValue();
            if(value!=null&&value.size()>0){
                if(value.contains(callback)){
                    value.remove(callback);
                    if(value.size()==0){
                        listeners.remove(entry.getKey());
                        if(listeners.size()==0){
                            releaseReceiver();
                        }
                    }
                }
            }
        }
    }

    /**
     * Compares by identity rather than equals, so a distinct but equal callback object reports
     * false.
     */
    public boolean hasListener(String key,OpenPageCallback callback){
        if(TextUtils.isEmpty(key)||callback==null|| listeners ==null){
            return false;
        }
        List<OpenPageCallback> callbacks= listeners.get(key);
        if(callbacks!=null && callbacks.size()>0){
            for(OpenPageCallback openPageCallback : callbacks){
                if(openPageCallback==callback){
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Registers only when the key already has callbacks, so addListener must be called first;
     * unknown or empty keys do nothing.
     */
    public void ensureReceiver(String key){
        if(TextUtils.isEmpty(key)){
            return;
        }
        if(!(listeners!=null && listeners.containsKey(key))){
            return;
        }
        registerReceiver();
    }

    /**
     * After releaseReceiver sets instance to null, the next call here creates a new manager with
     * empty listeners.
     */
    public static BroadcastManager getInstance(){
        if(instance==null){
            synchronized (BroadcastManager.class){
                if(instance==null){
                    instance=new BroadcastManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a filter with one decrypted action and creates the receiver on first use. It
     * registers the receiver only if AdContextManager has a context, then installs the foreground
     * listener.
     */
    private void registerReceiver() {
        if (refCount.get()==1) {
            return;
        }
        refCount.incrementAndGet();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(HexDecryptUtils.decrypt(new byte[]{},230));
        if( receiver== null){
            // Matches the message data against each key with equals; messages with null or empty
            // data are dropped.
            receiver= new MessageReceiver(new OpenPageCallback() {
                    @Override
                    public void onMessage(BroadcastMessage message) {
                            if(listeners!=null ){
                                if(message!=null&&!TextUtils.isEmpty(message.getData())){
                                    for(Map.Entry<String,List<OpenPageCallback>> entry:listeners.entrySet()){
                                        if(entry!=null && message.getData().equals(entry.getKey())){
                                            // In the foreground each callback of the matching key
                                            // runs synchronously inside onReceive. In the
                                            // background the message is stored by key instead, so
                                            // a later message for the same key replaces the
                                            // earlier one and only the latest is replayed.
                                            if(!ActivityMonitor.getInstance().isBackground()){
                                                if(entry.getValue()!=null && entry.getValue().size()>0){
                                                    for(OpenPageCallback openPageCallback:entry.getValue()){
                                                        if(openPageCallback!=null){
                                                            openPageCallback.onMessage(message);
                                                        }
                                                    }
                                                }
                                            }else{
                                                if(pendingMessages==null){
                                                    pendingMessages=new ConcurrentHashMap<>();
                                                }
                                                pendingMessages.put(message.getData(),message);
                                            }
                                        }
                                    }
                                }
                            }
                    }
                });
        }

        if(AdContextManager.getInstance().getContext()!=null){
            AdContextManager.getInstance().getContext()
                    .registerReceiver(receiver, intentFilter);
        }

        // Replays stored messages once the app returns to the foreground; onBackground does
        // nothing because storing happens in the receiver callback.
        ActivityMonitor.getInstance().setListener(new ActivityMonitor.ActivityListener() {
            @Override
            public void onForeground() {
                if(pendingMessages!=null){
                    for(Map.Entry<String,BroadcastMessage> entry : pendingMessages.entrySet()){
                        if(entry!=null && !TextUtils.isEmpty(entry.getKey())){
                            if(listeners!=null && listeners.get(entry.getKey())!=null && listeners.get(entry.getKey()).size()>0){
                                for(final OpenPageCallback callback:listeners.get(entry.getKey())){
                                    final BroadcastMessage message=entry.getValue();
                                    final String key=entry.getKey();
                                    if(callback!=null&&message!=null&&!TextUtils.isEmpty(key)){
                                        // Example: a stored type 3 message with data k reaches
                                        // each callback as type 1, then type 2, then the stored
                                        // message itself, all carrying k. Any type other than 1 to
                                        // 3 is delivered to no one but is still removed.
                                        int messageType=message.getType();
                                        // 类型2、3先依次补发较低类型的消息
                                        switch (messageType){
                                            case 1:
                                                callback.onMessage(message);
                                                break;
                                            case 2:
                                                callback.onMessage(new BroadcastMessage(1,message.getData()));
                                                callback.onMessage(message);
                                                break;
                                            case 3:
                                                callback.onMessage(new BroadcastMessage(1,message.getData()));
                                                callback.onMessage(new BroadcastMessage(2,message.getData()));
                                                callback.onMessage(message);
                                                break;
                                            default:
                                                break;
                                        }
                                        // Removing the key after delivery means each stored
                                        // message is replayed only once.
                                        if(pendingMessages!=null){
                                            pendingMessages.remove(key);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onBackground() {
            }
        });
    }

    /**
     * Forwards only intents whose action equals a decrypted constant, wrapped as a
     * BroadcastMessage, to its single callback; null intents and a null callback are ignored.
     */
    public static class MessageReceiver extends BroadcastReceiver{

        private OpenPageCallback listener;

        public MessageReceiver(OpenPageCallback listener){
            this.listener=listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null){
                String action=intent.getAction();
                if((Base64DecryptUtils.decrypt(new byte[]{},40).equals(action))&&listener!=null){
                    BroadcastMessage message=new BroadcastMessage(intent);
                    listener.onMessage(message);

                }
            }
        }
    }

 /**
  * Reached only when the listener map has just become empty; returns at once if the flag shows
  * nothing is registered.
  */
 private void releaseReceiver() {
    if (refCount.get() == 0) {
      return;
    }
    refCount.decrementAndGet();
    if ((receiver != null) && (AdContextManager.getInstance().getContext() != null)) {
        AdContextManager.getInstance().getContext().unregisterReceiver(receiver);
    }
    if( pendingMessages != null){
        pendingMessages.clear();
    }
    // Nulling the singleton makes the next getInstance return a new manager, while this object
    // keeps only its cleared maps.
    instance = null;
    if(listeners!=null){
      listeners.clear();
    }
  }


}
