/*
 * Runs a reflected method in a background task, with the context as its target and an optional
 * progress dialog shown meanwhile. It then calls a second reflected method with the context and
 * the first method's return value. The constructor sets running and starts the task at once, and
 * the task clears running in its finally block, which is what waitWhileRunning polls for.
 * getResult returns null until the method returns, and it stays null if the method threw.
 */
package com.sylanex.android.pottery.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.sylanex.android.pottery.service.BZAsyncTask;

import java.lang.reflect.Method;

public class ReflectiveInvoker {

    Context context = null;
    ProgressDialog progressDialog;
    Method method, callbackMethod;
    volatile boolean running = false;
    InvokeTask task = null;
    volatile Object result;

    /**
     * A null dialog message means no progress dialog is shown. The elements of args become the
     * reflected method's arguments, and the method is invoked on context, so it must be callable
     * on the context's class.
     */
    public ReflectiveInvoker(Context context, Method method, Method callbackMethod, String title, String dialog, Object[] args) {
        running = true;
        progressDialog = dialog != null ? ProgressDialog.show(context, title, dialog) : null;
        this.context = context;
        this.method = method;
        this.callbackMethod = callbackMethod;
        task = new InvokeTask();
        task.execute(args);
    }


    public Object getResult() {
        return result;
    }


    /**
     * Blocks the calling thread in 500 ms steps, re-showing the dialog, until the invoked method
     * has returned or thrown.
     */
    public synchronized void waitWhileRunning() {
        // The loop ends only when the task's finally block clears running. An interrupt is printed
        // and polling continues. This method locks the invoker, while doInBackground locks the
        // InvokeTask, so the two never wait on the same monitor.
        while (running) {
            try {
                if (progressDialog != null) {
                    progressDialog.show();
                }
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    protected class InvokeTask extends BZAsyncTask<Object, Integer, String> {



        @Override
        protected synchronized String doInBackground(Object... args) {
            try {
                result = ReflectiveInvoker.this.method.invoke(ReflectiveInvoker.this.context, args);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Because this sits in finally, running is cleared and the dialog dismissed even
                // when the invoked method throws.
                ReflectiveInvoker.this.running = false;
                if (ReflectiveInvoker.this.progressDialog != null) {
                    ReflectiveInvoker.this.progressDialog.dismiss();
                }
            }
            // The String return is unused, and the value travels through the outer result field
            // instead.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);


        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        @Override
        protected void onPostExecute(String Result) {
            super.onPostExecute(Result);

            // The callback must take two parameters, the context and the result, and it is invoked
            // with the context as its target.
            if (callbackMethod != null) {
                try {
                    // the callback receives the context and the result
                    callbackMethod.invoke(context, context, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
