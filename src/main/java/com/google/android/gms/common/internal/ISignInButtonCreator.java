/*
 * Defines a Binder call contract with two remote operations, each taking a wrapped object plus
 * either two integers or a SignInButtonConfig, and each returning a wrapped object. Proxy turns a
 * call into a parcel and sends it as transaction code 1 or 2. Stub's dispatch method reads the
 * parcel back and calls the real implementation. asInterface picks between an object in the same
 * process and a Proxy. The order in which Proxy writes arguments must match the order in which
 * Stub reads them, or the call fails.
 */
package com.google.android.gms.common.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.stable.zzc;

public interface ISignInButtonCreator extends IInterface {
    /**
     * The reply arrives as a strong binder and is wrapped again through
     * IObjectWrapper.Stub.asInterface; the two ints travel in the order given, written by Proxy
     * and read back by Stub in that same order.
     */
    IObjectWrapper newSignInButton(IObjectWrapper iObjectWrapper, int i, int i2) throws RemoteException;

    IObjectWrapper newSignInButtonFromConfig(IObjectWrapper iObjectWrapper, SignInButtonConfig signInButtonConfig) throws RemoteException;

    public static abstract class Stub extends com.google.android.gms.internal.stable.zzb implements ISignInButtonCreator {
        /**
         * A null binder gives null; otherwise queryLocalInterface with the shared descriptor
         * returns the in-process implementation when there is one, so no marshalling is done, and
         * any other binder is wrapped in a new Proxy.
         */
        public static ISignInButtonCreator asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterfaceQueryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.ISignInButtonCreator");
            return iInterfaceQueryLocalInterface instanceof ISignInButtonCreator ? (ISignInButtonCreator) iInterfaceQueryLocalInterface : new Proxy(iBinder);
        }

        @Override
        protected final boolean dispatchTransaction$3d31fa39(int i, Parcel parcel, Parcel parcel2) throws RemoteException {
            IObjectWrapper iObjectWrapperNewSignInButtonFromConfig;
            IObjectWrapper iObjectWrapperNewSignInButton;
            switch (i) {
                case 1:
                    iObjectWrapperNewSignInButton = newSignInButton(IObjectWrapper.Stub.asInterface(parcel.readStrongBinder()), parcel.readInt(), parcel.readInt());
                    parcel2.writeNoException();
                    zzc.zza(parcel2, iObjectWrapperNewSignInButton);
                    return true;
                case 2:
                    // The config is rebuilt from the parcel through SignInButtonConfig.CREATOR,
                    // right after the wrapper binder, mirroring the write order in Proxy.
                    iObjectWrapperNewSignInButtonFromConfig = newSignInButtonFromConfig(IObjectWrapper.Stub.asInterface(parcel.readStrongBinder()), zzc.zza(parcel, SignInButtonConfig.CREATOR));
                    parcel2.writeNoException();
                    zzc.zza(parcel2, iObjectWrapperNewSignInButtonFromConfig);
                    return true;
                default:
                    return false;
            }
        }

        /**
         * This descriptor string has to equal the one passed by Proxy and queried in asInterface,
         * otherwise the local lookup and the interface-token check disagree.
         */
        protected Stub() {
            super("com.google.android.gms.common.internal.ISignInButtonCreator");
        }

        public static final class Proxy extends com.google.android.gms.internal.stable.zza implements ISignInButtonCreator {
            @Override
            public final IObjectWrapper newSignInButton(IObjectWrapper iObjectWrapper, int i, int i2) throws RemoteException {
                // The parcel starts with the interface token, then the wrapper and both ints in
                // the order case 1 of the dispatcher reads them.
                Parcel parcelObtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
                zzc.zza(parcelObtainAndWriteInterfaceToken, iObjectWrapper);
                parcelObtainAndWriteInterfaceToken.writeInt(i);
                parcelObtainAndWriteInterfaceToken.writeInt(i2);
                Parcel parcelTransactAndReadException = transactAndReadException(1, parcelObtainAndWriteInterfaceToken);
                IObjectWrapper iObjectWrapperAsInterface = IObjectWrapper.Stub.asInterface(parcelTransactAndReadException.readStrongBinder());
                // The reply parcel is recycled only after the binder has been read out of it.
                parcelTransactAndReadException.recycle();
                return iObjectWrapperAsInterface;
            }

            @Override
            public final IObjectWrapper newSignInButtonFromConfig(IObjectWrapper iObjectWrapper, SignInButtonConfig signInButtonConfig) throws RemoteException {
                Parcel parcelObtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
                zzc.zza(parcelObtainAndWriteInterfaceToken, iObjectWrapper);
                zzc.zza(parcelObtainAndWriteInterfaceToken, signInButtonConfig);
                // Code 2 routes to the config branch of the dispatcher; the config is written
                // after the wrapper to match its read order.
                Parcel parcelTransactAndReadException = transactAndReadException(2, parcelObtainAndWriteInterfaceToken);
                IObjectWrapper iObjectWrapperAsInterface = IObjectWrapper.Stub.asInterface(parcelTransactAndReadException.readStrongBinder());
                parcelTransactAndReadException.recycle();
                return iObjectWrapperAsInterface;
            }

            Proxy(IBinder iBinder) {
                super(iBinder, "com.google.android.gms.common.internal.ISignInButtonCreator");
            }
        }
    }
}
