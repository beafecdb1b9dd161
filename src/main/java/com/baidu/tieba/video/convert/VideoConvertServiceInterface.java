/*
 * Defines the control interface for the conversion service (start, set listener, abort, running
 * query) and its Binder transport. A client calls asInterface on the binder it gets when binding
 * and receives either the local stub or a proxy. The proxy marshals each call into a numbered
 * transaction, and onTransact unmarshals it and calls the implementation, such as the service's
 * ConvertBinder. The listener travels as a binder, so service callbacks reach the client through
 * the listener's own proxy. Stub and proxy must agree on descriptor, codes and argument order.
 */
package com.baidu.tieba.video.convert;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface VideoConvertServiceInterface extends IInterface {
    public abstract int startConvert(String input, String output) throws RemoteException;

    public abstract void setListener(VideoConvertListener listener) throws RemoteException;

    public abstract void abort() throws RemoteException;

    public abstract boolean isRunning() throws RemoteException;

    /**
     * The constructor registers this object under the descriptor, so an in-process caller gets it
     * back directly from asInterface instead of a proxy.
     */
    public static abstract class VideoConvertServiceStub extends Binder implements VideoConvertServiceInterface {
	public VideoConvertServiceStub() {
	    this.attachInterface(this, "com.baidu.tieba.video.convert.IVideoConvertService");
	}

	/**
	 * A null binder yields null, and a local binder implementing the interface is returned as is;
	 * anything else is wrapped in a proxy.
	 */
	public static VideoConvertServiceInterface asInterface(IBinder binder) {
	    if (binder == null) {
		return null;
	    }

	    IInterface iin = binder
		    .queryLocalInterface("com.baidu.tieba.video.convert.IVideoConvertService");

	    if (iin == null || !(iin instanceof VideoConvertServiceInterface)) {
		return new VideoConvertServiceProxy(binder);
	    } else {
		return (VideoConvertServiceInterface) iin;
	    }
	}

	@Override
	public IBinder asBinder() {
	    return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
	    final String IDESCRIPTOR = "com.baidu.tieba.video.convert.IVideoConvertService";
	    switch(code) {
	    case INTERFACE_TRANSACTION: {
		reply.writeString(IDESCRIPTOR);
		return true;
	    }
	    // Codes 1 to 4 map to startConvert, setListener, abort and isRunning, and must match the
	    // proxy. Input and output paths are read in the order the proxy writes them.
	    case 1: {
		data.enforceInterface(IDESCRIPTOR);

		final String _arg0 = data.readString();
		final String _arg1 = data.readString();

		final int _result = this.startConvert(_arg0, _arg1);

		reply.writeNoException();
		reply.writeInt(_result);
		return true;
	    }
	    case 2: {
		data.enforceInterface(IDESCRIPTOR);

		// The received binder is wrapped through the listener's asInterface, so a client in
		// another process is reached through a listener proxy; a null binder becomes a null
		// listener.
		final VideoConvertListener _arg0 = VideoConvertListener.VideoConvertListenerStub
			.asInterface(data.readStrongBinder());

		this.setListener(_arg0);

		reply.writeNoException();
		return true;
	    }
	    case 3: {
		data.enforceInterface(IDESCRIPTOR);

		this.abort();

		reply.writeNoException();
		return true;
	    }
	    case 4: {
		data.enforceInterface(IDESCRIPTOR);

		final boolean result = this.isRunning();

		reply.writeNoException();
		// Booleans cross as an int, 1 for true and 0 for false; the proxy treats any nonzero value
		// as true.
		reply.writeInt(result ? 1 : 0);
		return true;
	    }
	    }

	    // Unknown codes fall back to Binder's default handling.
	    return super.onTransact(code, data, reply, flags);
	}

	/**
	 * Each method writes the interface token first, because the stub's enforceInterface checks it,
	 * then writes its arguments and sends a blocking transaction. It rethrows any remote exception
	 * with readException and reads the result, and the parcels are recycled in finally.
	 */
	private static class VideoConvertServiceProxy implements VideoConvertServiceInterface {
	    private IBinder remote;

	    VideoConvertServiceProxy(IBinder binder) {
		remote = binder;
	    }

	    @Override
	    public IBinder asBinder() {
		return remote;
	    }

	    @Override
	    public int startConvert(String input, String output) throws RemoteException {
		final String IDESCRIPTOR = "com.baidu.tieba.video.convert.IVideoConvertService";

		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		int _result;

		try {
		    _data.writeInterfaceToken(IDESCRIPTOR);

		    _data.writeString(input);
		    _data.writeString(output);

		    remote.transact(1, _data, _reply, 0);

		    _reply.readException();
		    // The int is read only after readException, matching the stub, which writes the
		    // no-exception marker before the result.
		    _result = _reply.readInt();
		} finally {
		    _reply.recycle();
		    _data.recycle();
		}

		return _result;
	    }

	    @Override
	    public void setListener(VideoConvertListener listener) throws RemoteException {
		final String IDESCRIPTOR = "com.baidu.tieba.video.convert.IVideoConvertService";

		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		try {
		    _data.writeInterfaceToken(IDESCRIPTOR);

		    // A null listener is sent as a null binder.
		    _data.writeStrongBinder((listener != null) ? listener.asBinder() : null);

		    remote.transact(2, _data, _reply, 0);

		    _reply.readException();
		} finally {
		    _reply.recycle();
		    _data.recycle();
		}
	    }

	    @Override
	    public void abort() throws RemoteException {
		final String IDESCRIPTOR = "com.baidu.tieba.video.convert.IVideoConvertService";

		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		try {
		    _data.writeInterfaceToken(IDESCRIPTOR);

		    remote.transact(3, _data, _reply, 0);

		    _reply.readException();
		} finally {
		    _reply.recycle();
		    _data.recycle();
		}
	    }

	    @Override
	    public boolean isRunning() throws RemoteException {
		final String IDESCRIPTOR = "com.baidu.tieba.video.convert.IVideoConvertService";

		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();

		boolean _result;

		try {
		    _data.writeInterfaceToken(IDESCRIPTOR);

		    remote.transact(4, _data, _reply, 0);

		    _reply.readException();
		    _result = (0 != _reply.readInt());
		} finally {
		    _reply.recycle();
		    _data.recycle();
		}

		return _result;
	    }
	}
    }
}
