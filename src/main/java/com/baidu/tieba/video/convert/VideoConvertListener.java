/*
 * Defines the callbacks a video conversion reports through (success, failure, progress percentage
 * and abort) and carries them between processes with Binder. The stub receives transactions and
 * runs its own abstract methods, while the proxy turns each call into a transaction on a remote
 * binder. Both sides key each method by the same code: 1 onSuccess, 2 onFailure, 3 onProgress, 4
 * onAborted. They also share one descriptor string. asInterface chooses between the local object
 * and a proxy.
 */
package com.baidu.tieba.video.convert;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface VideoConvertListener extends IInterface {
	public abstract void onSuccess() throws RemoteException;
	public abstract void onFailure() throws RemoteException;
	public void onProgress(int persent) throws RemoteException;
	public void onAborted() throws RemoteException;
	
	
	
	/**
	 * Subclasses implement the four callbacks; the constructor registers this object under the
	 * descriptor so queryLocalInterface can find it within the same process.
	 */
	public static abstract class VideoConvertListenerStub extends Binder implements VideoConvertListener {
		public VideoConvertListenerStub() {
			this.attachInterface(this, "com.baidu.tieba.video.convert.IVideoConvertListener");
		}
		
		/**
		 * Returns null for a null binder, the object itself when the binder lives in this process
		 * and implements the interface, and otherwise a proxy that forwards each call over the
		 * binder.
		 */
		public static VideoConvertListener asInterface(IBinder binder) {
			if(binder == null) {
				return null;
			}
			
			IInterface iin = binder.queryLocalInterface("com.baidu.tieba.video.convert.IVideoConvertListener");
			
			if(iin == null || !(iin instanceof VideoConvertListener)) {
				return new VideoConvertListenerProxy(binder);
			} else {
				return (VideoConvertListener) iin;
			}
		}
		
		@Override
		public IBinder asBinder() {
			return this;
		}
		
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			final String IDESCRIPTOR = "com.baidu.tieba.video.convert.IVideoConvertListener";
			// INTERFACE_TRANSACTION answers a descriptor query. Each known code first checks the
			// caller's interface token, then runs the callback and writes a no-exception reply.
			// Unknown codes fall through to Binder's default handling.
			switch(code) {
				case INTERFACE_TRANSACTION: {
					reply.writeString(IDESCRIPTOR);
					return true;
				}
				case 1: {
					data.enforceInterface(IDESCRIPTOR);
					
					this.onSuccess();
					
					reply.writeNoException();
					return true;
				}
				case 2: {
					data.enforceInterface(IDESCRIPTOR);
					
					this.onFailure();
					
					reply.writeNoException();
					return true;
				}
				case 3: {
					data.enforceInterface(IDESCRIPTOR);
					
					// The progress value is the single int the proxy writes after the token.
					final int _arg0 = data.readInt();
					
					this.onProgress(_arg0);
					
					reply.writeNoException();
					return true;
				}
				case 4: {
					data.enforceInterface(IDESCRIPTOR);
					
					this.onAborted();
					
					reply.writeNoException();
					return true;
				}
			}
			
			return super.onTransact(code, data, reply, flags);
		}
		
		/**
		 * Each method obtains two parcels, writes the descriptor token and any argument, and sends
		 * a blocking transaction (flags 0). It then rethrows any exception the remote side
		 * recorded, and recycles both parcels in finally even when the transaction throws.
		 */
		private static class VideoConvertListenerProxy implements VideoConvertListener {
			private IBinder remote;
			
			VideoConvertListenerProxy(IBinder binder) {
				remote = binder;
			}
			
			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void onSuccess() throws RemoteException {
				final String IDESCRIPTOR = "com.baidu.tieba.video.convert.IVideoConvertListener";
				
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				
				try {
					_data.writeInterfaceToken(IDESCRIPTOR);
					
					remote.transact(1, _data, _reply, 0);
					
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onFailure() throws RemoteException {
				final String IDESCRIPTOR = "com.baidu.tieba.video.convert.IVideoConvertListener";
				
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				
				try {
					_data.writeInterfaceToken(IDESCRIPTOR);
					
					remote.transact(2, _data, _reply, 0);
					
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onProgress(int persent) throws RemoteException {
				final String IDESCRIPTOR = "com.baidu.tieba.video.convert.IVideoConvertListener";
				
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				
				try {
					_data.writeInterfaceToken(IDESCRIPTOR);
					_data.writeInt(persent);
					
					remote.transact(3, _data, _reply, 0);
					
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void onAborted() throws RemoteException {
				final String IDESCRIPTOR = "com.baidu.tieba.video.convert.IVideoConvertListener";
				
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				
				try {
					_data.writeInterfaceToken(IDESCRIPTOR);
					
					remote.transact(4, _data, _reply, 0);
					
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
