package hec.util.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 
 * The Future's isDone methods returns true as soon as the callable finishes execution, 
 * which happens inside the Callable.call method, while this class as an AtomicBoolean 
 * that is set just before the Callable begins executing the run method.  Thus this class's 
 * awaitActualCompletion can be used by other threads so they can know when the run method has 
 * actually finished.
 *
 * @param <T>
 */
public class AwaitableFutureTask<T> extends FutureTask<T>
{

    private static final Logger logger = Logger.getLogger(AwaitableFutureTask.class.getName());

    protected final AtomicBoolean wasStarted;

    protected final CountDownLatch actuallyFinishedLatch;


    public AwaitableFutureTask(Runnable runnable)
    {
        this(Executors.<T>callable(runnable,null));
    }

    public AwaitableFutureTask(final Callable<T> callable)
    {
        this(callable,new AtomicBoolean(false),new CountDownLatch(1));
    }

    /**
     * The flag and latch are built before super() so the wrapping callable can capture them.
     * Instance fields cannot be referenced before the super call completes.
     */
    private AwaitableFutureTask(final Callable<T> callable,final AtomicBoolean atomBool,final CountDownLatch latch)
    {
        super(new Callable<T>(){
            @Override
            public T call() throws Exception
            {
                // This is set before the interrupt check, so a task that aborts on a pending
                // interrupt still counts as started and still counts down its latch.
                atomBool.set(true);
                try
                {
                    if (Thread.currentThread().isInterrupted())
                    {
                        // If an interrupt is pending when execution starts, the wrapped callable
                        // is never called. This exception becomes the task's outcome, seen through
                        // get().
                        throw new CancellationException("The interruption flag (Thread.currentThread.isInterrupted()) was set at the start of task execution.");
                    }
                    return callable.call();
                }
                finally
                {
                    // Counting down in finally makes the latch reach zero whether the callable
                    // returns, throws, or was skipped. Waiters are never left blocked by a failed
                    // task.
                    latch.countDown();
                }
            }
        });
        this.wasStarted = atomBool;
        this.actuallyFinishedLatch = latch;
    }

    /**
     * Waits until the wrapped callable has actually returned, unless the task
     * was cancelled before it started.
     *
     * @throws InterruptedException
     */
    public void awaitActualCompletion() throws InterruptedException
    {
      // When cancelled before it started, the wrapping callable never runs and the latch is never
      // counted down, so waiting here would block forever.
      if (isCancelled() && !wasStarted())
      {
          return;
      }
      try
      {
          if (!actuallyFinishedLatch.await(500,TimeUnit.MILLISECONDS))
          {
              actuallyFinishedLatch.await();
          }
      }
      catch(InterruptedException ie)
      {
          logger.log(Level.FINER,"awaited 500 ms and still hasn't returned. isC:"+isCancelled()+" wasS:"+wasStarted()+" isD:"+isDone()+"c:"+actuallyFinishedLatch.getCount(),ie);
          // After an interrupt, the wait continues with no time limit.
          actuallyFinishedLatch.await();
      }
    }
    
    public boolean wasStarted()
    {
        return wasStarted.get();
    }

    public boolean isRunning()
    {
        return wasStarted() && !isFinished();
    }

    public boolean isFinished()
    {
        // This becomes true only once the wrapping callable has exited. It stays false for a task
        // cancelled before it started.
        return actuallyFinishedLatch.getCount()<=0;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public T get() throws InterruptedException,ExecutionException
    {
        T retval = super.get();
        return retval;
    }
    @Override
    public boolean cancel(boolean mayInterruptIfRunning)
    {
        boolean wasCancelled = super.cancel(mayInterruptIfRunning);
        boolean cancelled = isCancelled();
        // The mismatch is only logged; the result of super.cancel is returned unchanged.
        if (!wasCancelled || !cancelled)
        {
            logger.fine("AwaitableFutureTask super.cancel returned unexpected value.  wasCancelled:"+wasCancelled+" isCancelled:"+isCancelled());
        }
        return wasCancelled;

    }



}
