/*
 * Buffers log lines in memory and writes them to one file on a background thread. Each log call
 * wraps the level, caller tag, message and optional throwable in a WriteTask and hands it to a
 * single-thread executor. The task checks or creates the file and adds the entry to a static list.
 * It then either schedules a delayed flush on a main-looper Handler or flushes at once when the
 * list is full. A flush writes every buffered entry with timestamp, process id and tags, then
 * clears the list. The Handler only resubmits a flush to the executor, so the list is read and
 * changed from executor tasks.
 */
package com.vivo.httpdns.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.android.lib.string.decrypt.Base64DecryptUtils;
import com.android.lib.string.decrypt.HexDecryptUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DnsLogger {

   /**
    * 5 MiB (5,242,880 bytes); once the file reaches this length the next flush truncates it
    * instead of appending.
    */
   private static final long DEFAULT_MAX_FILE_SIZE = 1024 * 1024 * 5;
   private long maxFileSize = DEFAULT_MAX_FILE_SIZE;
   private String tag;
   private File logFile;
   private ExecutorService executor;
   /**
    * Cleared by a WriteTask when the path is null, is not a regular file, or cannot be created.
    * Nothing sets it back, so every later log call is dropped.
    */
   private boolean enabled = true;
   /**
    * With the default 32, adding the 32nd buffered entry triggers an immediate flush; a value of 0
    * or less makes every write flush at once.
    */
   private int maxQueueSize = 32;
   /**
    * Delay in milliseconds before a scheduled flush, 60 seconds by default.
    */
   private long flushInterval = 60 * 1000;

   private static final int MSG_FLUSH = 1;
   /**
    * Static, so every DnsLogger instance adds to and flushes the same list.
    */
   private static LinkedList<LogEntry> entries = new LinkedList<LogEntry>();
   /**
    * Created lazily by the first WriteTask that needs it and bound to that logger, so delayed
    * flushes from any instance go through that logger's flushEntries.
    */
   private static Handler handler;

   public DnsLogger(File logFile, String tag) {
      this.logFile = logFile;
      this.tag = tag;
      // One core thread and one maximum thread over an unbounded queue, so write, flush and delete
      // tasks run one at a time in submission order.
      this.executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
   }

   private void enqueue(String level, String tag, String msg, Throwable e) {
      // Checked on the caller's thread before the task is built, so once disabled no task reaches
      // the executor.
      if (!enabled) {
         return;
      }
      WriteTask task = new WriteTask(level, tag, msg, e);
      executor.execute(task);
   }

   public void deleteLogFile() {
      DeleteFileTask task = new DeleteFileTask();
      executor.execute(task);
   }

   /**
    * The level string passed here ends up in LogEntry's tag field, the caller's tag in its message
    * field and msg in its detail field.
    */
   public void logVerbose(String tag, String msg) {
      enqueue(Base64DecryptUtils.decrypt(new byte[]{}, 93), tag, msg, null);
   }

   public void logDebug(String tag, String msg) {
      enqueue(Base64DecryptUtils.decrypt(new byte[]{}, 87), tag, msg, null);
   }

   public void logInfo(String tag, String msg) {
      enqueue(Base64DecryptUtils.decrypt(new byte[]{}, 96), tag, msg, null);
   }

   public void logWarning(String tag, String msg) {
      enqueue(Base64DecryptUtils.decrypt(new byte[]{}, 165), tag, msg, null);
   }

   public void logError(String tag, String msg) {
      enqueue(HexDecryptUtils.decrypt(new byte[]{}, 83), tag, msg, null);
   }

   /**
    * Same as the two-argument form, but the throwable's stack trace is written after the entry's
    * line at flush time.
    */
   public void logVerbose(String tag, String msg, Throwable e) {
      enqueue(HexDecryptUtils.decrypt(new byte[]{}, 83), tag, msg, e);
   }

   public void logDebug(String tag, String msg, Throwable e) {
      enqueue(HexDecryptUtils.decrypt(new byte[]{}, 198), tag, msg, e);
   }

   public void logInfo(String tag, String msg, Throwable e) {
      enqueue(HexDecryptUtils.decrypt(new byte[]{}, 75), tag, msg, e);
   }

   public void logWarning(String tag, String msg, Throwable e) {
      enqueue(HexDecryptUtils.decrypt(new byte[]{}, 161), tag, msg, e);
   }

   public void logError(String tag, String msg, Throwable e) {
      enqueue(HexDecryptUtils.decrypt(new byte[]{}, 249), tag, msg, e);
   }

   /**
    * Only queues a FlushTask, so it runs after any write tasks already submitted.
    */
   public void flushEntries() {
      FlushTask task = new FlushTask();
      executor.execute(task);
   }

   public void setMaxFileSize(long maxFileSize) {
      this.maxFileSize = maxFileSize;
   }

   public void setMaxQueueSize(int maxQueueSize) {
      this.maxQueueSize = maxQueueSize;
   }

   /**
    * Read when a delayed flush is posted, so a flush that is already pending keeps its old delay.
    */
   public void setFlushInterval(long interval) {
      this.flushInterval = interval;
   }

   /**
    * The timestamp is taken when the WriteTask is built on the caller's thread, not when the entry
    * is written to the file.
    */
   public static class LogEntry {
      private String tag;
      private String message;
      private String detail;
      private Throwable throwable;
      private long timestamp;

      public LogEntry(String tag, String message, String detail, Throwable throwable) {
         this.timestamp = System.currentTimeMillis();
         this.tag = tag;
         this.message = message;
         this.detail = detail;
         this.throwable = throwable;
      }
   }

   public class WriteTask implements Runnable {
      private LogEntry entry;

      public WriteTask(String level, String tag, String msg, Throwable throwable) {
         this.entry = new LogEntry(level, tag, msg, throwable);
      }

      @Override
      public void run() {
         // Any problem with the file disables the logger and drops this entry; a file that already
         // exists as a regular file is used as is.
         if (logFile == null) {
            enabled = false;
         } else if (logFile.exists() && !logFile.isFile()) {
            enabled = false;
         } else {
            try {
               if (!logFile.exists()) {
                  boolean createFileResult = logFile.createNewFile();
                  if (!createFileResult) {
                     enabled = false;
                  }
               }
            } catch (Exception ex) {
               enabled = false;
            }
         }

         if (!enabled) {
            return;
         }
         entries.add(entry);
         // Below the queue limit a delayed flush is scheduled; once full, flush right away.
         if (entries.size() < maxQueueSize) {
            if (handler == null) {
               handler = new LogHandler(DnsLogger.this);
            }
            // Only one delayed flush is pending at a time, so the first entry of a batch sets the
            // deadline and later ones wait on it.
            if (!handler.hasMessages(MSG_FLUSH)) {
               Message msg = handler.obtainMessage(MSG_FLUSH);
               handler.sendMessageDelayed(msg, flushInterval);
            }
         } else {
            // The pending delayed flush is cancelled because the inline flush below empties the
            // list.
            if (handler != null) {
               handler.removeMessages(MSG_FLUSH);
            }
            // Runs inline on the executor thread rather than being resubmitted, so the full list
            // is written before the next queued write adds to it.
            new FlushTask().run();
         }

      }
   }

   public class DeleteFileTask implements Runnable {
      private DeleteFileTask() {
      }

      @Override
      public void run() {
         if (logFile == null) {
            return;
         }
         // A missing path or a directory is left alone; buffered entries are not touched, so a
         // later flush recreates the file.
         if (!logFile.exists() || !logFile.isFile()) {
            return;
         }
         try {
            boolean deleteResult = logFile.delete();
            if (!deleteResult) {
               // A failed delete is only reported on standard output; exceptions from delete are
               // ignored.
               System.out.println(HexDecryptUtils.decrypt(new byte[]{}, 195));
            }
         } catch (Exception ex) {
         }

      }
   }

   public class FlushTask implements Runnable {
      private FlushTask() {
      }

      @Override
      public void run() {
         // The size is read once, so exactly that many entries are written before the whole list
         // is cleared.
         int entryLength = entries.size();
         if (entryLength <= 0) {
            return;
         }
         PrintWriter ps = null;
         try {
            // The file is overwritten instead of appended once it reaches the size limit.
            boolean append = logFile.length() < maxFileSize;
            // FileOutputStream creates the file if it is missing.
            ps = new PrintWriter(new FileOutputStream(logFile, append));
            // A new formatter is built for each flush, with a fixed Chinese locale.
            SimpleDateFormat sdf = new SimpleDateFormat(Base64DecryptUtils.decrypt(new byte[]{}, 31), Locale.CHINA);

            for (int i = 0; i < entryLength; ++i) {
               LogEntry entry = entries.get(i);
               long timestamp = entry.timestamp;
               // Each line holds the formatted timestamp, the process id, this logger's tag, and
               // the entry's level, caller tag and message, joined by fixed separators.
               ps.write(sdf.format(new Date(timestamp)) + Base64DecryptUtils.decrypt(new byte[]{}, 23) + Process.myPid()
                       + HexDecryptUtils.decrypt(new byte[]{}, 90) + tag + HexDecryptUtils.decrypt(new byte[]{}, 130) + entry.tag
                       + Base64DecryptUtils.decrypt(new byte[]{}, 248) + entry.message
                       + HexDecryptUtils.decrypt(new byte[]{}, 183) + entry.detail);
               ps.write(Base64DecryptUtils.decrypt(new byte[]{}, 205));
               if (entry.throwable != null) {
                  entry.throwable.printStackTrace(ps);
               }

               // Flushed after each entry so entries written before a failure reach the file.
               ps.flush();
            }

            // Skipped when writing throws, so the entries stay buffered and are written again by
            // the next flush.
            entries.clear();
         } catch (Exception ex) {
         } finally {
            if (ps != null) {
               ps.close();
            }

         }
      }
   }

   public static class LogHandler extends Handler {
      /**
       * Weak reference, so the static handler does not keep a logger alive.
       */
      private WeakReference<DnsLogger> owner;

      public LogHandler(DnsLogger logger) {
         // Bound to the main looper, because the executor thread that posts the message has no
         // looper of its own.
         super(Looper.getMainLooper());
         this.owner = new WeakReference<DnsLogger>(logger);
      }

      @Override
      public void handleMessage(Message msg) {
         // 1 is MSG_FLUSH; if the logger has been collected the message is dropped.
         if (msg.what == 1) {
            DnsLogger logger = this.owner.get();
            if (logger != null) {
               logger.flushEntries();
            }
         } else {
            super.handleMessage(msg);
         }

      }
   }

   private static final String unusedTextH = HexDecryptUtils.decrypt(new byte[]{}, 216);
   private static final String unusedTextI = Base64DecryptUtils.decrypt(new byte[]{}, 127);
   private static final String unusedTextJ = Base64DecryptUtils.decrypt(new byte[]{}, 72);
   private static final String unusedTextK = HexDecryptUtils.decrypt(new byte[]{}, 209);
   private static final String unusedTextL = HexDecryptUtils.decrypt(new byte[]{}, 224);

}
