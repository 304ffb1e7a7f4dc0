/*
 * Wraps a COM dispatch interface and implements ComControl through direct vtable calls. The static
 * factories return null for a zero handle or a null IUnknown. Otherwise they build a wrapper bound
 * to ComControl.classId or to a given Guid. Each interface method packs its arguments into
 * string-typed Variants, makes one vtblCall at a fixed offset, and reads back any string result.
 * It then releases the Variants.
 */
package vue.exam.driver.ui.components;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

class ZoomorphixDispatch extends IDispatchJCW implements ComControl {

	public static ComControl fromHandle(int pProxyHandle) throws ComJniException {
		return (pProxyHandle == 0) ? (ComControl) null : new ZoomorphixDispatch(pProxyHandle);
	}

	/**
	 * The release argument becomes the constructor's callQueryInterface, with proxyOwned fixed at
	 * true.
	 */
	public static ComControl fromHandle(int pProxyHandle, boolean release) throws ComJniException {
		return (pProxyHandle == 0) ? (ComControl) null : new ZoomorphixDispatch(pProxyHandle, true, release);
	}

	public static ComControl fromUnknown(IUnknown pUnknown) throws ComJniException {
		return (pUnknown == null) ? (ComControl) null : new ZoomorphixDispatch(pUnknown);
	}

	/**
	 * Unlike fromHandle this declares no ComJniException, and release is passed as proxyOwned.
	 */
	public static ComControl wrapHandle(int pProxyHandle, boolean release) {
		return (pProxyHandle == 0) ? (ComControl) null : new ZoomorphixDispatch(pProxyHandle, release);
	}

	protected ZoomorphixDispatch(int pProxyHandle) throws ComJniException {
		super(pProxyHandle, ComControl.classId);
	}

	protected ZoomorphixDispatch(int pProxyHandle, boolean proxyOwned, boolean callQueryInterface) throws ComJniException {
		super(pProxyHandle, ComControl.classId, callQueryInterface);
	}

	protected ZoomorphixDispatch(int proxyHandle, boolean proxyOwned) {
		super(proxyHandle, proxyOwned);
	}

	protected ZoomorphixDispatch(int pProxyHandle, Guid pId) throws ComJniException {
		super(pProxyHandle, pId);
	}

	protected ZoomorphixDispatch(int pProxyHandle, Guid pId, boolean callQueryInterface) throws ComJniException {
		super(pProxyHandle, pId, callQueryInterface);
	}

	protected ZoomorphixDispatch(IUnknown pUnknown) throws ComJniException {
		super(pUnknown, ComControl.classId);
	}

	protected ZoomorphixDispatch(IUnknown pUnknown, Guid pId) throws ComJniException {
		super(pUnknown, pId);
	}

	@Override
	public void close() throws ComJniException {
		boolean d = BaseInputComponent.debugMode;
		// No arguments, so the release loop has nothing to release.
		Variant[] __out = new Variant[0];
		vtblCall(28, (Object[]) __out, ComControl.classId);
		for (int i = 0; i < __out.length; i++) {
			__out[i].release();
			if (d)
				break;
		}
	}

	@Override
	public String getMessage() throws ComJniException {
		boolean d = BaseInputComponent.debugMode;
		// One output Variant of type 8, the COM string type VT_BSTR, flagged true; the call writes
		// the message into it.
		Variant[] __out = new Variant[] { new Variant((Object) null, (short) 8, true) };
		vtblCall(48, (Object[]) __out, ComControl.classId);
		// Read before the Variants are released so the returned string does not depend on them
		// afterwards.
		String __out__ = __out[0].getString();
		// With debugMode set the loop stops after the first Variant; with a single Variant the
		// result is the same.
		for (int i = 0; i < __out.length; i++) {
			__out[i].release();
			if (d)
				break;
		}
		return __out__;
	}

	@Override
	public String getResult() throws ComJniException {
		boolean d = BaseInputComponent.debugMode;
		// Same pattern as getMessage, using a different vtable offset.
		Variant[] __out = new Variant[] { new Variant((Object) null, (short) 8, true) };
		vtblCall(56, (Object[]) __out, ComControl.classId);
		String __out__ = __out[0].getString();
		for (int i = 0; i < __out.length; i++) {
			__out[i].release();
			if (d)
				break;
		}
		return __out__;
	}

	@Override
	public String getStatus() throws ComJniException {
		boolean d = BaseInputComponent.debugMode;
		// Same pattern as getMessage, using a different vtable offset.
		Variant[] __out = new Variant[] { new Variant((Object) null, (short) 8, true) };
		vtblCall(40, (Object[]) __out, ComControl.classId);
		String __out__ = __out[0].getString();
		for (int i = 0; i < __out.length; i++) {
			__out[i].release();
			if (d)
				break;
		}
		return __out__;
	}

	@Override
	public void open(String url) throws ComJniException {
		boolean d = BaseInputComponent.debugMode;
		// Input Variant from url with type 8 and flag false, unlike the true flag on output
		// Variants.
		Variant[] __out = new Variant[] { new Variant(url, (short) 8, false) };
		vtblCall(36, (Object[]) __out, ComControl.classId);
		for (int i = 0; i < __out.length; i++) {
			__out[i].release();
			if (d)
				break;
		}
	}

	@Override
	public void openWithArgs(String url, String args) throws ComJniException {
		boolean d = BaseInputComponent.debugMode;
		// Arguments go in order, url then args; with debugMode set the loop releases only the url
		// Variant.
		Variant[] __out = new Variant[] { new Variant(url, (short) 8, false), new Variant(args, (short) 8, false) };
		vtblCall(32, (Object[]) __out, ComControl.classId);
		for (int i = 0; i < __out.length; i++) {
			__out[i].release();
			if (d)
				break;
		}
	}

	@Override
	public void setMessage(String message) throws ComJniException {
		boolean d = BaseInputComponent.debugMode;
		// Single string input, released after the call like the other setters.
		Variant[] __out = new Variant[] { new Variant(message, (short) 8, false) };
		vtblCall(44, (Object[]) __out, ComControl.classId);

		for (int i = 0; i < __out.length; i++) {
			__out[i].release();
			if (d)
				break;
		}
	}

	@Override
	public void setResult(String result) throws ComJniException {
		boolean d = BaseInputComponent.debugMode;
		Variant[] __out = new Variant[] { new Variant(result, (short) 8, false) };
		vtblCall(52, (Object[]) __out, ComControl.classId);
		for (int i = 0; i < __out.length; i++) {
			__out[i].release();
			if (d)
				break;
		}
	}

	@Override
	public void setStatus(String status) throws ComJniException {
		boolean d = BaseInputComponent.debugMode;
		Variant[] __out = new Variant[] { new Variant(status, (short) 8, false) };
		vtblCall(60, (Object[]) __out, ComControl.classId);
		for (int i = 0; i < __out.length; i++) {
			__out[i].release();
			if (d)
				break;
		}
	}

}
