package vue.exam.driver.control.providers.eligibility;

import java.util.UUID;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;

/**
 * Node in the eligibility tree.
 * 
 */
public final class EligibilityNode
{
   private static final EligibilityNode[] NO_CHILDREN = new EligibilityNode[0];
   private static final String[] strings;
   private final String source;
   private final boolean limited, item;
   private final ContentKey key;
   private final String name, guid;
   private final int maxSelectCount;
   private final boolean exposureControlled;
   private int order = 0;
   private EligibilityNode[] children = NO_CHILDREN;
   private Eligibility eligibility = Eligibility.STRICT;

   static
   {
      final String[] encoded = {"", "", "", ""};
      strings = new String[encoded.length];
      for (int index = 0; index < encoded.length; index++)
      {
         strings[index] = decode(encoded[index]);
      }
   }

   /**
    * Decode a string encoded with a rotating five-value XOR key.
    * 
    * @param encoded Encoded string.
    * @return Decoded string.
    */
   private static String decode(String encoded)
   {
      final char[] chars = encoded.toCharArray();
      for (int index = 0; index < chars.length; index++)
      {
         final int mask;
         switch (index % 5)
         {
            case 0:
               mask = 14;
               break;
            case 1:
               mask = 80;
               break;
            case 2:
               mask = 34;
               break;
            case 3:
               mask = 19;
               break;
            default:
               mask = 125;
               break;
         }
         chars[index] = (char) (chars[index] ^ mask);
      }
      return new String(chars).intern();
   }

   public EligibilityNode(ContentNode node, ContentNode resolved, EligibilityLookup elig)
   {
      key = node.getContentKey();
      name = node.getContentName();
      item = node.getContentType() == NodeType.ITEM;
      String source = node.getSource();
      if (NodeType.REFERENCE.equals(node.getType()))
      {
         source = resolved.getSource();
      }
      this.source = source;
      limited = !item && null != node.getAttribute(AttributeKey.MAX_SELECT_COUNT);
      exposureControlled = !item || elig.isExposureControlled(resolved);
      if (item)
      {
         UUID guid = elig.getRevisionGuid(resolved);
         this.guid = guid == null ? null : guid.toString().toUpperCase();
      }
      else
      {
         guid = null;
      }
      if (!item && limited)
      {
         maxSelectCount = (Integer) node.getAttribute(AttributeKey.MAX_SELECT_COUNT);
      }
      else
      {
         maxSelectCount = 0;
      }
   }

   /**
    * Get order.
    * 
    * @return Order.
    */
   public int getOrder()
   {
      return order;
   }

   /**
    * Get children.
    * 
    * @return Children.
    */
   public EligibilityNode[] getChildren()
   {
      return children;
   }

   /**
    * Get eligibility.
    * 
    * @return eligibility.
    */
   public Eligibility getEligibility()
   {
      return eligibility;
   }

   /**
    * Get name.
    * 
    * @return name.
    */
   public String getName()
   {
      return name;
   }

   /**
    * Get content key.
    * 
    * @return content key.
    */
   public ContentKey getKey()
   {
      return key;
   }

   /**
    * Get maxSelectCount.
    * 
    * @return maxSelectCount.
    */
   public int getMaxSelectCount()
   {
      return maxSelectCount;
   }

   /**
    * Get guid.
    * 
    * @return guid value, or null if none.
    */
   String getGuid()
   {
      return guid == null ? null : guid;
   }

   /**
    * Get source.
    * 
    * @return source.
    */
   public String getSource()
   {
      return source;
   }

   /**
    * Is limited.
    * 
    * @return True if limited.
    */
   public boolean isLimited()
   {
      return limited;
   }

   /**
    * Is exposure controlled.
    * 
    * @return True if exposure controlled.
    */
   public boolean isExposureControlled()
   {
      return exposureControlled;
   }

   /**
    * Is item.
    * 
    * @return True if item.
    */
   public boolean isItem()
   {
      return item;
   }

   /**
    * Has children.
    * 
    * @return True if children are populated.
    */
   boolean hasChildren()
   {
      return children != NO_CHILDREN;
   }

   /**
    * Set order.
    * 
    * @param order Order.
    */
   public void setOrder(int order)
   {
      this.order = order;
   }

   /**
    * Set children.
    * 
    * @param children Children.
    */
   public void setChildren(EligibilityNode[] children)
   {
      this.children = children;
   }

   /**
    * Set eligibility.
    * 
    * @param eligibility Eligibility.
    */
   public void setEligibility(Eligibility eligibility)
   {
      this.eligibility = eligibility;
   }

   @Override
   public String toString()
   {
      StringBuilder str = new StringBuilder(item ? strings[3] : strings[0]);
      str.append(name).append(strings[2]).append(eligibility).append(strings[1]).append(order).append('}');
      return str.toString();
   }
}
