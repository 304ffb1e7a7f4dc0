/*
 * Converts a SwiXml attribute written as a border name with an optional parenthesised argument
 * list into a Swing Border. A static table maps names taken from BorderFactory's public methods
 * and two methods of this class to their overloads; convert splits the arguments, buildBorder
 * tries overloads of matching arity after convertArguments turns each text argument into an int,
 * Color or nested Border, and SwiXml's own BorderConverter is the fallback. A focus-aware dialog
 * button border and a matte border that mirrors its sides for right-to-left layouts are built here
 * too.
 */
package vue.exam.driver.ui.generation.swix.conversion;

import com.sun.java.swing.plaf.windows.WindowsBorders;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import org.jdom.Attribute;
import org.swixml.Converter;
import org.swixml.ConverterLibrary;
import org.swixml.Localizer;

import vue.exam.core.util.CaseInsensitiveMap;

public class BorderConverter
    implements Converter
{
    /**
     * Holds two complete border stacks that differ in one layer and chooses between them when
     * painting; no borders reach the CompoundBorder superclass, so every size, inset and layout
     * query is answered by the focused stack, even while the unfocused stack is painted.
     */
    private static class LegacyDialogButtonBorder extends CompoundBorder
    {

        @Override
        public Insets getBorderInsets(Component c)
        {
            return focusGainedBorder.getBorderInsets(c);
        }

        @Override
        public Insets getBorderInsets(Component c, Insets insets)
        {
            return focusGainedBorder.getBorderInsets(c, insets);
        }

        public CompoundBorder getFocusGainedBorder()
        {
            return focusGainedBorder;
        }

        public CompoundBorder getFocusLostBorder()
        {
            return focusLostBorder;
        }

        @Override
        public Border getInsideBorder()
        {
            return focusGainedBorder.getInsideBorder();
        }

        @Override
        public Rectangle getInteriorRectangle(Component c, int x, int y, int width, int height)
        {
            return focusGainedBorder.getInteriorRectangle(c, x, y, width, height);
        }

        @Override
        public Border getOutsideBorder()
        {
            return focusGainedBorder.getOutsideBorder();
        }

        @Override
        public boolean isBorderOpaque()
        {
            return focusGainedBorder.isBorderOpaque();
        }

        /**
         * A focused component gets the stack with the dashed line, and while
         * IconResourceConverter.counter is zero nothing else is painted; a component without focus
         * gets the stack with a blank 1-pixel layer in that place.
         */
        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
        {
            if(c.hasFocus())
            {
                focusGainedBorder.paintBorder(c, g, x, y, width, height);
                if(IconResourceConverter.counter == 0)
                    return;
            }
            focusLostBorder.paintBorder(c, g, x, y, width, height);
        }

        private static final long serialVersionUID = -7374534799309248153L;
        private final CompoundBorder focusGainedBorder;
        private final CompoundBorder focusLostBorder;
        /**
         * Colour text that Color.decode turns into the colour of the dashed focus line.
         */
        private static final String focusColor;

        static 
        {
            // Restores the encoded colour literal by xor-ing each char with a rotating key.
            char ac[] = "".toCharArray();
            for(int j = 0; j < ac.length; j++)
            {
                int k;
                switch(j % 5)
                {
                case 0:
                    k = 60;
                    break;

                case 1:
                    k = 118;
                    break;

                case 2:
                    k = 118;
                    break;

                case 3:
                    k = 126;
                    break;

                default:
                    k = 53;
                    break;
                }
                ac[j] = (char)(ac[j] ^ k);
            }
            focusColor = (new String(ac)).intern();
        }

        /**
         * Each CompoundBorder takes its outside border first, so from outside in both stacks are
         * b1, b2, a 1-pixel EmptyBorder, then either a dashed line of thickness 1 in focusColor or
         * another 1-pixel EmptyBorder, and finally b3.
         */
        private LegacyDialogButtonBorder(Border b1, Border b2, Border b3)
        {
            focusGainedBorder = new CompoundBorder(new CompoundBorder(new CompoundBorder(new CompoundBorder(b1, b2), new EmptyBorder(1, 1, 1, 1)), new WindowsBorders.DashedBorder(Color.decode(focusColor), 1)), b3);
            focusLostBorder = new CompoundBorder(new CompoundBorder(new CompoundBorder(new CompoundBorder(b1, b2), new EmptyBorder(1, 1, 1, 1)), new EmptyBorder(1, 1, 1, 1)), b3);
        }

    }


    /**
     * leftToRight is fixed for this converter's lifetime; the Color converter is fetched once from
     * SwiXml's shared ConverterLibrary.
     */
    public BorderConverter(boolean leftToRight)
    {
        colorConverter = ConverterLibrary.getInstance().getConverter(Color.class);
        delegate = new org.swixml.converters.BorderConverter();
        this.leftToRight = leftToRight;
    }

    /**
     * The name is the value up to the first '(' or the whole value; an unknown name throws
     * IllegalArgumentException formatted with that name and the attribute. Only overloads with as
     * many parameters as arguments are tried, and conversion or invocation failures are swallowed.
     * While IconResourceConverter.counter is zero every such overload is tried, so the last
     * success wins and a later failure keeps the earlier result; null means none succeeded.
     */
    private Border buildBorder(Attribute xmlAttr, String args[])
    {
        int i = IconResourceConverter.counter;
        Validator.notNull(strings[2], xmlAttr);
        Validator.notNull(strings[0], args);
        String bName = xmlAttr.getValue();
        int parStart = bName.indexOf('(');
        bName = bName.substring(0, parStart != -1 ? parStart : bName.length());
        List<Method> list = borderMethods.get(bName);
        if(list == null)
            throw new IllegalArgumentException(String.format(strings[1], new Object[] {
                bName, xmlAttr.toString()
            }));
        Border b_ = null;
        for(Method method : list)
        {
            Class pTypes[] = method.getParameterTypes();
            if(pTypes.length != args.length)
            {
                continue;
            }
            try
            {
                // invoke ignores the receiver for static methods such as BorderFactory's, while
                // instance methods of this class run on this converter and so see leftToRight.
                b_ = (Border)method.invoke(this, convertArguments(pTypes, args));
            }
            catch (Exception ex)
            {
            }
            if(i != 0)
                break;
        }
        return b_;
    }

    /**
     * Each argument is trimmed and converted for its parameter type: int through Integer.parseInt,
     * Color through the SwiXml colour converter, and any Border type by calling convert again, so
     * an argument may itself be a border expression. Parse errors and wrapped converter errors
     * reach buildBorder, which discards them; any other parameter type throws
     * UnsupportedOperationException naming the argument and type.
     */
    private Object[] convertArguments(Class params[], String args[])
    {
        int i = IconResourceConverter.counter;
        Validator.notNull(strings[4], params);
        Validator.notNull(strings[8], args);
        if(params.length != args.length)
        {
            throw new IllegalArgumentException(strings[6]);
        }
        Object oArr[] = new Object[params.length];
        for(int j = 0; j < params.length; j++)
        {
            Class paramType = params[j];
            if(i != 0)
                return args;
            String arg = args[j];
            if(paramType.equals(Integer.TYPE))
            {
                oArr[j] = Integer.valueOf(Integer.parseInt(arg.trim()));
            }
            else
            if(paramType.equals(Color.class))
                try
                {
                    oArr[j] = colorConverter.convert(null, new Attribute(strings[5], arg.trim()), null);
                }
                catch (Exception exc)
                {
                    throw new RuntimeException(exc);
                }
            else
            if(Border.class.isAssignableFrom(paramType))
                try
                {
                    oArr[j] = convert(null, new Attribute(strings[3], arg.trim()), null);
                }
                catch (Exception exc)
                {
                    throw new RuntimeException(exc);
                }
            else
                throw new UnsupportedOperationException(String.format(strings[7], new Object[] {
                    arg, paramType.getName()
                }));
        }
        return oArr;
    }

    /**
     * Since buildBorder throws for unknown names, the delegate is reached only when a known name
     * has no overload that succeeds, for example when it is given a number of arguments no
     * overload takes.
     */
    @Override
	public Object convert(Class cls, Attribute xmlAttr, Localizer localizer)
        throws Exception
    {
        Validator.notNull(strings[2], xmlAttr);
        String args[] = ArgumentUtil.splitArguments(xmlAttr);
        Border b_ = buildBorder(xmlAttr, args);
        if(b_ == null)
            b_ = (Border)delegate.convert(cls, xmlAttr, localizer);
        return b_;
    }

    @Override
	public Class convertsTo()
    {
        return borderType;
    }

    public static Border createLegacyDialogButtonBorder(Border innerMargin, Border defaultBorder, Border outerMargin)
    {
        return new LegacyDialogButtonBorder(innerMargin, defaultBorder, outerMargin);
    }

    /**
     * With leftToRight false the side widths swap: top 1, left 2, bottom 3, right 4 builds a
     * MatteBorder whose left edge is 4 and right edge is 2.
     */
    public Border createMatteBorderEx(int top, int left, int bottom, int right, Color color)
    {
        return leftToRight ? new MatteBorder(top, left, bottom, right, color) : new MatteBorder(top, right, bottom, left, color);
    }

    // A single-char literal gets an extra xor on its only char before decoding.
    private static char[] toCharArrayXor(String string) {
        char[] ca = string.toCharArray();
        if (ca.length == 1) {
            ca[0] ^= 0x24;
        }
        return ca;
    }
    
    // Restores an encoded literal by xor-ing each char with a rotating key.
    private static String decodeString(char[] buf) {
        for (int j = 0; j < buf.length; j++) {
            int k;
            switch (j % 5) {
            case 0:
                k = 0x63;
                break;
            case 1:
                k = 0x47;
                break;
            case 2:
                k = 0x4A;
                break;
            case 3:
                k = 0x6a;
                break;
            default:
                k = 0x24;
            }
            buf[j] = (char) (buf[j] ^ k);
        }
        return new String(buf).intern();
    }

    private static final String strings[];
    /**
     * Each key is a method name with the first match of a decoded pattern removed; its list holds
     * the overloads sharing that key in discovery order.
     */
    private static final Map<String, List<Method>> borderMethods;
    private static final Class borderType;
    private final Converter delegate;
    private final Converter colorConverter;
    private final boolean leftToRight;

    static 
    {
        strings = new String[] {
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor(""))
        };
        borderMethods = new CaseInsensitiveMap(9);
        borderType = Border.class;
        try {
            List tmethods = new ArrayList();
            // getMethods returns every public method, including those inherited from Object, and
            // all of them become entries.
            tmethods.addAll(Arrays.asList(BorderFactory.class.getMethods()));
            // These two methods are found by exact signature, (Border, Border, Border) and (int,
            // int, int, int, Color); getMethod throws if either is absent.
            tmethods.add(BorderConverter.class.getMethod(decodeString(toCharArrayXor("")), new Class[] {
                Border.class, Border.class, Border.class
            }));
            tmethods.add(BorderConverter.class.getMethod(decodeString(toCharArrayXor("")), new Class[] {
                Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Color.class
            }));
            for(Iterator iterator = tmethods.iterator(); iterator.hasNext();)
            {
                Method m1 = (Method)iterator.next();
                String bName = m1.getName().replaceFirst(decodeString(toCharArrayXor("")), "");
                List<Method> lst = borderMethods.get(bName);
                if(lst == null)
                    borderMethods.put(bName, new ArrayList<Method>(Arrays.asList(new Method[] {
                        m1
                    })));
                else
                    lst.add(m1);
            }

        }
        catch (NoSuchMethodException nse)
        {
            // Rethrowing unchecked makes class initialisation fail, so no BorderConverter can be
            // used at all.
            throw new RuntimeException(nse);
        }
    }
}
