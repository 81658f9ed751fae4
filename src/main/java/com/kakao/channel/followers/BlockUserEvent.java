/*
 * Event pairing a block id with a list position; both fields are public and mutable.
 */
package com.kakao.channel.followers;

public class BlockUserEvent {
    public long blockId;
    public int position;

   public BlockUserEvent(long blockId,int position){
       this.blockId = blockId;
       this.position = position;
   }
}
