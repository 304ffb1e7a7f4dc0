package vue.exam.driver.ui.components;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.IUnknown;
import com.inzoom.comjni.Variant;
import com.inzoom.comjni.jcw.IDispatchJCW;
import com.inzoom.util.Guid;

class DispatchWrapper extends IDispatchJCW implements DispatchDocument {

    /**
     * Creates an instance of the object of this class.
     * <br>
     * This is usually <b>not</b> used by the user as it requires a pointer.
     * If this constructor is used <b>without</b> passing a valid
     * pointer it could cause memory-violation when calling the methods of
     * this class.
     *
     * @param handle pointer to the object this object is wrapping.
     * @exception com.inzoom.comjni.ComJniException if the object cannot be wrapped.
     * @see #wrapPointer(int)
     */
    protected DispatchWrapper(int handle) throws ComJniException {
        super(handle, DispatchDocument.IID);
    }
    
    /**
     * Creates an instance of the object of this class.
     *
     * @param obj the object to wrap.
     * @exception com.inzoom.comjni.ComJniException if the object cannot be wrapped.
     * @see #wrapUnknown(IUnknown)
     */
    protected DispatchWrapper(IUnknown obj) throws ComJniException {
        super(obj, DispatchDocument.IID);
    }
    
    /**
     * Creates an instance of the object of this class.
     * <br>
     * This is usually <b>not</b> used by the user as it requires a pointer.
     * If this constructor is used <b>without</b> passing a valid
     * pointer it could cause memory-violation when calling the methods of
     * this class.
     *
     * @param handle pointer to the object this object is wrapping.
     * @param needToAddReference flag passed on to the base wrapper.
     * @see #wrapPointerLenient(int, boolean)
     */
     protected DispatchWrapper(int handle, boolean needToAddReference) {
        super(handle, needToAddReference);
    } 
    
    /**
     * Creates an instance of the object of this class.
     * <br>
     * This is usually <b>not</b> used by the user as it requires a pointer.
     * If this constructor is used <b>without</b> passing a valid
     * pointer it could cause memory-violation when calling the methods of
     * this class.
     * 
     * @param ptr pointer to the object this object is wrapping.
     * @param iid IID of the interface to wrap.
     */
    protected DispatchWrapper(int ptr, Guid iid) throws ComJniException {
        super(ptr, iid);
    }


    /**
     * Creates an instance of the object of this class.
     *
     * @param obj the object to wrap.
     * @param iid IID of the interface to wrap.
     * @exception com.inzoom.comjni.ComJniException if the object cannot be wrapped.
     */
    protected DispatchWrapper(IUnknown obj, Guid iid) throws ComJniException {
        super(obj, iid);
    }

    /**
     * Creates an instance of the object of this class for the {@link DispatchDocument} interface.
     * <br>
     * This is usually <b>not</b> used by the user as it requires a pointer.
     * If this constructor is used <b>without</b> passing a valid
     * pointer it could cause memory-violation when calling the methods of
     * this class.
     *
     * @param ptr pointer to the object this object is wrapping.
     * @param set_true unused marker that distinguishes this constructor.
     * @param verify flag passed on to the base wrapper.
     * @see #wrapPointer(int, boolean)
     */
    protected DispatchWrapper(int ptr, boolean set_true, boolean verify) throws ComJniException {
        super(ptr, DispatchDocument.IID, verify);
    }

   /**
    * Creates an instance of the object of this class.
    * <br>
    * This is usually <b>not</b> used by the user as it requires a pointer.
    * If this constructor is used <b>without</b> passing a valid
    * pointer it could cause memory-violation when calling the methods of
    * this class.
    *
    * @param ptr pointer to the object this object is wrapping.
    * @param iid IID of the interface to wrap.
    * @param verify flag passed on to the base wrapper.
    */
    protected DispatchWrapper(int ptr, Guid iid, boolean verify) throws ComJniException {
        super(ptr, iid, verify);
    }
    
    @Override
    public void insertText(final String text) throws ComJniException {
        Variant arg[] = new Variant[1];
        arg[0] = new Variant(text, (short) 8, false);
        vtblCall(36,arg, DispatchDocument.IID);
        for (int i=0; i<arg.length; i++) {
            arg[i].release();
        }       
    }

    @Override
    public void replaceText(final String findReg, final String replaceText) throws ComJniException {
        Variant arg[] = new Variant[2];
        arg[0] = new Variant(findReg, (short) 8, false);
        arg[1] = new Variant(replaceText, (short) 8, false);
        vtblCall(32,arg, DispatchDocument.IID);
        for (int i=0; i<arg.length; i++) {
            arg[i].release();
        }
    }

    public static DispatchDocument wrapPointer(int ptr, boolean verify) throws ComJniException {
        return (ptr == 0) ? null : new DispatchWrapper(ptr, true, verify);
    }
    
    @Override
    public void setVisible(boolean visible) throws ComJniException {
        Variant arg[] = new Variant[1];
        arg[0] = new Variant(visible, false);
        vtblCall(52,arg, DispatchDocument.IID);
        for (int i=0; i<arg.length; i++) {
            arg[i].release();
        }
    }

    @Override
    public void setEnabled(boolean enabled) throws ComJniException {
        Variant arg[] = new Variant[1];
        arg[0] = new Variant(enabled, false);
        vtblCall(44,arg, DispatchDocument.IID);
        for (int i=0; i<arg.length; i++) {
            arg[i].release();
        }
    }

    @Override
    public String getText() throws ComJniException {
        Variant arg[] = new Variant[1];
        arg[0] = new Variant(null, (short) 8, true);
        vtblCall(56,arg, DispatchDocument.IID);
        String ret = arg[0].getString();
        for (int i=0; i<arg.length; i++) {
            arg[i].release();
        }
        return ret;
    }
    
    public static DispatchDocument wrapPointer(int ptr) throws ComJniException {
        return (ptr == 0) ? null : new DispatchWrapper(ptr);
    }

    public static DispatchDocument wrapPointerLenient(int ptr, boolean verify) {
        return (ptr == 0) ? null : new DispatchWrapper(ptr, verify);
    }

    public static DispatchDocument wrapUnknown(IUnknown obj) throws ComJniException {
        return (obj == null) ? null : new DispatchWrapper(obj);
    }

    @Override
    public String getName() throws ComJniException {
        Variant arg[] = new Variant[1];
        arg[0] = new Variant(null, (short) 8, true);
        vtblCall(64,arg, DispatchDocument.IID);
        String ret = arg[0].getString();
        for (int i=0; i<arg.length; i++) {
            arg[i].release();
        }
        return ret;
    }

    @Override
    public String getPath() throws ComJniException {
        Variant arg[] = new Variant[1];
        arg[0] = new Variant(null, (short) 8, true);
        vtblCall(72,arg, DispatchDocument.IID);
        String ret = arg[0].getString();
        for (int i=0; i<arg.length; i++) {
            arg[i].release();
        }
        return ret;
    }

	@Override
	public void save() throws ComJniException {
        Variant arg[] = new Variant[0];
        vtblCall(28,arg, DispatchDocument.IID);
        for (int i=0; i<arg.length; i++) {
            arg[i].release();
        }
	}

	@Override
	public void open(String filePath) throws ComJniException {
        Variant arg[] = new Variant[1];
        arg[0] = new Variant(filePath, (short) 8, false);
        vtblCall(60,arg, DispatchDocument.IID);
        for (int i=0; i<arg.length; i++) {
            arg[i].release();
        }
	}

	@Override
	public void saveAs(final String newFilePath) throws ComJniException {
        Variant arg[] = new Variant[1];
        arg[0] = new Variant(newFilePath, (short) 8, false);
        vtblCall(68,arg, DispatchDocument.IID);
        for (int i=0; i<arg.length; i++) {
            arg[i].release();
        }
	}

	@Override
	public void setPassword(final String password) throws ComJniException {
        Variant arg[] = new Variant[1];
        arg[0] = new Variant(password, (short) 8, false);
        vtblCall(76,arg, DispatchDocument.IID);
        for (int i=0; i<arg.length; i++) {
            arg[i].release();
        }
	}

	@Override
	public void findAndReplace(final String findText, final String replaceText) throws ComJniException {
        Variant arg[] = new Variant[2];
        arg[0] = new Variant(findText, (short) 8, false);
        arg[1] = new Variant(replaceText, (short) 8, false);
        vtblCall(48,arg, DispatchDocument.IID);
        for (int i=0; i<arg.length; i++) {
            arg[i].release();
        }
	}

	@Override
	public void exportAs(String newFilePath) throws ComJniException {
        Variant arg[] = new Variant[1];
        arg[0] = new Variant(newFilePath, (short) 8, false);
        vtblCall(40,arg, DispatchDocument.IID);
        for (int i=0; i<arg.length; i++) {
            arg[i].release();
        }
	}
}
