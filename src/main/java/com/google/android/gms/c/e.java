/*
 * Holds a one-time outcome, either a result or an exception, guarded by the lock object a. Flag c
 * marks completion. The a(...) methods run the private a() check before storing; the b(...)
 * methods instead return false when c is already set. After the outcome is stored, each method
 * calls b.a(this) outside the lock.
 */
package com.google.android.gms.c;

import com.google.android.gms.common.internal.z;

final class e<TResult> extends a<TResult> {
   private final Object a = new Object();
   private final d<TResult> b = new d<>();
   private boolean c;
   private TResult d;
   private Exception e;

   private final void a() {
      z.a(!this.c, "Task is already complete");
   }

   public final void a(Exception exception) {
      z.a(exception, "Exception must not be null");
      synchronized (this.a){
         this.a();
         this.c = true;
         this.e = exception;
      }

      this.b.a(this);
   }

   public final void a(TResult result) {
      synchronized (this.a){
         this.a();
         this.c = true;
         this.d = result;
      }

      this.b.a(this);
   }

   public final boolean b(Exception exception) {
      z.a(exception, "Exception must not be null");
      synchronized (this.a){
         // A second completion attempt leaves d and e untouched and reports false.
         if (this.c) {
            return false;
         } else {
            this.c = true;
            this.e = exception;
         }
      }

      this.b.a(this);
      return true;
   }

   public final boolean b(TResult result) {
      synchronized (this.a){
         if (this.c) {
            return false;
         } else {
            this.c = true;
            this.d = result;
         }
      }

      this.b.a(this);
      return true;
   }
}
