package com.cyneria.oonsoo;

import java.util.ArrayList;

// 카드 이동 한 번을 기록하고 되돌릴 수 있게 함
public class Move {
    private int cardCt;
    private boolean wasFaceDown;
    public Cell from;
    private Cell to;

    public Move(int cardCt, Cell from, Cell to, boolean wasFaceDown) {
        this.cardCt = cardCt;
        this.from = from;
        this.to = to;
        this.wasFaceDown = wasFaceDown;
    }



    public boolean turnedCard() {
        return this.wasFaceDown;
    }

    public void undo() {
        int ix = to.cards.size()-1; // 방금 이놈을 옮기면서 생겼을 수도있어... 그런놈들을 요녀석으로 복구시켜줌
        ArrayList<Integer> topCards = to.cards.get(ix);
        // cardCt must not exceed the top group's size, or get throws on a negative index.
        if(topCards.size() != cardCt) { // 맨 위 묶음에 옮긴 카드 말고도 있는 경우... 마지막 cardCt장만 되돌림
            ArrayList<Integer> movedCards = new ArrayList<>();
            for(int i = 0; i < cardCt; i++) {
                // Keeps the cards in order; a group of 5 with cardCt 2 copies indices 3 and 4,
                // leaving 3.
                movedCards.add(topCards.get(topCards.size()-cardCt+i)); // 맨뒤에서 cardCt만큼 복사하고,
            }
            for(int i = 0; i < cardCt; i++) {
                topCards.remove(topCards.size()-1); // 그만큼 뒤에서 지울려고 한번더 돌림
            }
            from.cards.add(movedCards);        // from이라는 원래 자리에 넣고,
        } else {
            // The same list object goes back to from, then leaves to.
            from.cards.add(topCards);       //from이라는 원래 자리에,
            to.cards.remove(ix);            //to에 옮겼다가 되돌리는거니까 이제 삭제
        }
    }
}
